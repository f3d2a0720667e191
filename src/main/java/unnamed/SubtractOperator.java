/*
 * Binary subtraction operator returning a - b, so operand order matters: 5 - 3 gives 2.
 */
package unnamed;

class SubtractOperator extends Operator {

    SubtractOperator(int type, String text, int precedence) {
        super(type, text, precedence);
    }

    @Override
    public double apply(double a, double b) {
        return a - b;
    }

}
