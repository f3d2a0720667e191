/*
 * Message-only checked exception; VariableNotFoundException and EvaluationException extend it.
 */
package unnamed;

/**
 * 表达式异常
 * 
 */
public class ExpressionException extends Exception {

	public ExpressionException(String message) {
		super(message);
	}

}
