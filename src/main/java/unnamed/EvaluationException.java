package unnamed;

/**
 * Expression error raised while computing a value.
 */
public class EvaluationException extends ExpressionException {
    public EvaluationException(String message) {
        super(message);
    }
}
