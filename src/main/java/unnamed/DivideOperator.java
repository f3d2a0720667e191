/*
 * Binary division operator; a zero divisor gives Infinity or NaN, not an exception.
 */
package unnamed;

class DivideOperator extends Operator {

    DivideOperator(int type, String text, int precedence) {
        super(type, text, precedence);
    }

    @Override
    public double apply(double a, double b) {
        return a / b;
    }

}
