/*
 * Reads and writes the ParameterContainer variable at the slot that systemParamIds gives for the
 * name, fixed when the object is constructed.
 */
package unnamed;

public class SystemParameter extends Parameter {
	private int index;
	
	public SystemParameter(String name) {
		super(name,null);
		Integer i = ParameterContainer.systemParamIds.get(name);
		// An unknown name is logged, and index stays 0.
		if(i != null){
			index = i;
		} else {
			Logger.logError("ParamGetter", "System param " + name + " not defined");
		}
	}

	@Override
	public void resolve() {
		
	}

	@Override
	public double getValue() {
		return ParameterContainer.getVariable(index);
	}

	@Override
	public void setValue(double i) {
		ParameterContainer.setVariable(index, i);
	}
}
