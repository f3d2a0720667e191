/*
 * Base for a named value in a category that callers read and write as a double; resolve binds it
 * to its source where a subclass needs that.
 */
package unnamed;

public abstract class Parameter{
	public String name;
	protected String category;
	
	public Parameter(String name,String category){
		this.name = name;
		this.category = category;
	}
	
	public abstract double getValue() throws VariableNotFoundException;

	public abstract void setValue(double i);
	
	public abstract void resolve();
}
