/*
 * Reads a trigger's name from an XML element and, when it is non-empty, publishes a 0-to-1 integer
 * setting under that name, scoped by the registry's string form.
 */
package unnamed;

import org.w3c.dom.Element;

public class NamedTrigger {
	protected String name;
	protected String source;
	protected IntSetting action;
	public void load(LockLayerRegistry registry, Element element) throws EvaluationException {

		if (element == null) {
			throw new EvaluationException("trigger element is null!");
		}
		this.source=registry.toString();
		this.name = element.getAttribute("name");
		if(StringUtils2.isNotEmpty(name)){
			
			this.action = new IntSetting();
			this.action.setName(name);
			// The setting rests at 0; subclasses pulse it to 1.
			this.action.setRawValue(0);
			this.action.setMaxValue(1);
			this.action.setMinValue(0);
			ParameterContainer.putObservable(registry.toString(), this.name, action);
		}
	}
}
