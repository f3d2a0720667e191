/*
 * Base for typed settings read from XML elements. create picks a subclass from the type attribute,
 * and load reads the name, source and persistent flag; subclasses extend load to read bounds and
 * the initial value.
 */
package unnamed;

import java.util.Observable;

import org.w3c.dom.Element;

public class Setting<T> extends Observable {
	protected String name;
	protected T value;
	protected String source;
	protected boolean persistent;
	
	/**
	 * The types "int", "string", "float" and "double" map to their subclasses, and an empty or
	 * missing type yields a FloatSetting.
	 */
	public static Setting create(LockLayerRegistry configContext,Element elem){
		Setting setting = null;
		String typeStr = elem.getAttribute("type");
		if(StringUtils2.isNotEmpty(typeStr)){
			if(typeStr.equals("int")){
				setting = new IntSetting();
			} else if(typeStr.equals("string")){
				setting = new StringSetting();
			} else if(typeStr.equals("float")){
				setting = new FloatSetting();
			} else if(typeStr.equals("double")){
				setting = new DoubleSetting();
			}
		} else {
			setting = new FloatSetting();
		}
		
		setting.load(configContext, elem);
		return setting;
    }
	
	public void load(LockLayerRegistry configContext,Element elem){
		this.source = configContext.toString();
		this.name = elem.getAttribute("name");
		String perStr = elem.getAttribute("persistent");
		// Only the exact text "true" makes the setting persistent; "True" or "yes" leave it off.
		if (StringUtils2.isNotEmpty(perStr) && perStr.equals("true")) {
			this.persistent = true;
		} else {
			this.persistent = false;
		}
	}
	
	public String getSource(){
		return this.source;
	}
	
	public String getName(){
		return this.name;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	public void setValue(String valueStr){
		
	}
	
	public T getValue(){
		return this.value;
	}
	
	/**
	 * Turning persistence on reloads the stored value for this name through setValue; turning it
	 * off keeps the current value.
	 */
	public void setPersistent(boolean persistent){
		this.persistent = persistent;
		if (this.persistent) {
			String valueStr = ParameterDb.getValue(this.name);
			this.setValue(valueStr);
		}
	}
}
