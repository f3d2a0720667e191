package unnamed;

/**
 * A string view of the page's StringSetting with the same key, looked up once when the parameter
 * is built.
 */
public class StringParameter {

	private String key;
	private StringSetting source;
	
	/**
	 * 字符串型参数
	 * @param key
	 * @param uiname
	 */
	public StringParameter(String key, String uiname){
		this.key = key;
		
		// If the setting is not registered yet, source stays null: getValue returns null and
		// setValue does nothing.
		this.source = (StringSetting) ParameterContainer.getObservable(uiname, key);
	}
	
	/**
	 * 获取字符串类型参数
	 * @return 参数值
	 */
	public String getValue() {
		if (this.source != null) {
			return this.source.getStringValue();
		}
		
		return null;
	}
	
	/**
	 * 设置字符串类型参数
	 * @param value 参数值
	 */
	public void setValue(String value) {
		if (this.source != null) {
			this.source.setValue(value);
		}
	}

}
