/*
 * Reads and writes one numbered property of a LockItem. The group name picks the item from
 * ParameterContainer by category, and the property name picks the slot through
 * ParameterTable.paramIndexMap. The full name joins both parts with a dot. resolve must run before
 * getValue or setValue, because until then variable is null.
 */
package unnamed;

public class ContainerParameter extends Parameter {
	public String groupName;
	public String name2;
	public int index;
	public LockItem variable;
	public ContainerParameter(String groupName,String name2,String category) {
		super(groupName + "." + name2,category);
		this.groupName = groupName;
		this.name2 = name2;
	}
	
	@Override
	public void resolve() {
		if(groupName != null && name2 != null){
			variable = ParameterContainer.getExpression(category, groupName);
			// For example, name2 "rotate" maps to slot 8.
			index = ParameterTable.paramIndexMap.get(name2);
		}
	}

	@Override
	public double getValue() throws VariableNotFoundException {
		if(variable == null)
			throw new VariableNotFoundException("ParameterContainer.getValue 变量为空");
		return variable.getScaledValue(index);
	}

	@Override
	public void setValue(double i) {
		if(variable == null)
			try {
				throw new VariableNotFoundException("ParameterContainer.getValue 变量为空");
			} catch (VariableNotFoundException e) {
				e.printStackTrace();
				return;
			}
		// When variable is null the stack trace is printed and the method returns
		// without setting a value.
		variable.setValue(index, (float)i);
	}
}
