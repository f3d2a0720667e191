/*
 * Binary addition operator; apply returns the sum of both operands.
 */
package unnamed;

class AddOperator extends Operator {

    AddOperator(int type, String text, int precedence) {
        super(type, text, precedence);
    }

    @Override
    public double apply(double a, double b) {
        return a + b;
    }

}
