/*
 * Checked ExpressionException thrown by ParameterContainer lookups when a group, key or value is
 * missing.
 */
package unnamed;

public class VariableNotFoundException extends ExpressionException {
	public VariableNotFoundException(String message) {
		super(message);
	}
}
