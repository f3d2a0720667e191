/*
 * Binary remainder operator using Java's %, whose sign follows the dividend: -7 % 3 gives -1.
 */
package unnamed;

class ModuloOperator extends Operator {

    ModuloOperator(int type, String text, int precedence) {
        super(type, text, precedence);
    }

    @Override
    public double apply(double a, double b) {
        return a % b;
    }

}
