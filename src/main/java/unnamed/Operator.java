/*
 * Abstract base for operator tokens. Each instance registers itself in a static map keyed by its
 * text when constructed, and lookup returns that same instance. The seven constants all use token
 * type 4, with these precedences: negation 400, power 300, multiply, divide and modulo 200, and
 * add and subtract 100.
 */
package unnamed;

import java.util.HashMap;

/**
 * 操作符
 */
public abstract class Operator extends Token {

	/**
	 * HashMap put replaces an entry with the same text, so a later instance with the same symbol
	 * replaces the earlier one.
	 */
	private static HashMap<String, Operator> operators = new HashMap<>();
    
    public static final Operator NEGATE = new NegateOperator(4, "'", 400);

    public static final Operator ADD = new AddOperator(4, "+", 100);

    public static final Operator SUBTRACT = new SubtractOperator(4, "-", 100);

    public static final Operator MULTIPLY = new MultiplyOperator(4, "*", 200);

    public static final Operator DIVIDE = new DivideOperator(4, "/", 200);
    
    public static final Operator MODULO = new ModuloOperator(4, "%", 200);

    public static final Operator POWER = new PowerOperator(4, "^", 300);

    private int precedence;

    Operator(int type, String text, int precedence) {
        super(type, text);
        this.precedence = precedence;
        register(this);
    }

    private void register(Operator op) {
        operators.put(op.getText(), op);
    }

    public int getPrecedence() {
        return precedence;
    }

    public static Operator lookup(String s) {
        return operators.get(s);
    }

    public abstract double apply(double a, double b);

}
