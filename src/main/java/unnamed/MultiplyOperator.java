/*
 * Binary multiplication operator; apply returns the product of its two operands.
 */
package unnamed;

class MultiplyOperator extends Operator {

    MultiplyOperator(int type, String text, int precedence) {
        super(type, text, precedence);
    }

    @Override
    public double apply(double a, double b) {
        return a * b;
    }

}
