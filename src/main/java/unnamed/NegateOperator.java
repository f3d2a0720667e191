/*
 * Unary negation operator: apply negates only its second operand, y, and ignores x.
 */
package unnamed;

/**
 * 求负数操作符
 */
class NegateOperator extends Operator {

    NegateOperator(int type, String text, int precedence) {
        super(type, text, precedence);
    }

    @Override
    public double apply(double x, double y) {
        return -y;
    }
}
