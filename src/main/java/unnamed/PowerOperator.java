/*
 * Binary power operator via Math.pow: 2^3 gives 8, and a negative base with a fractional exponent
 * gives NaN.
 */
package unnamed;

class PowerOperator extends Operator {

    PowerOperator(int type, String text, int precedence) {
        super(type, text, precedence);
    }

    @Override
    public double apply(double a, double b) {
        return Math.pow(a, b);
    }

}
