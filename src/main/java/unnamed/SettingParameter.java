/*
 * Exposes a Setting, looked up once by category and name, as a double; without a setting, reads
 * give 0 and writes are ignored.
 */
package unnamed;

public class SettingParameter extends Parameter {
	/** 对应的设置项 */
	private Setting setting;
	
	public SettingParameter(String name,String category) {
		super(name,category);
		setting = ParameterContainer.getObservable(category, name);
	}
	
	@Override
	public void resolve() {
		
	}

	@Override
	public double getValue() {
		return (setting != null) ? Double.valueOf(setting.getValue().toString()) : 0;
	}
	
	/**
	 * The text goes through the setting's own parsing, so an IntSetting stores 2.7 as 2.
	 */
	public void setValue(double i){
		if(setting != null){
			setting.setValue(Double.toString(i));
		}
	}
}
