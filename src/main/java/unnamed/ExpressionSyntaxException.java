/*
 * Message-only checked exception that extends Exception directly, so a catch of
 * ExpressionException does not catch it.
 */
package unnamed;

public class ExpressionSyntaxException extends Exception {

    public ExpressionSyntaxException(String message) {
        super(message);
    }
}
