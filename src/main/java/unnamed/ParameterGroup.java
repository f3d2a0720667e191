/*
 * Holder for one group's four name-keyed maps: number parameters, string parameters, layout items
 * and observable settings. The constructor creates all four, so none is null afterwards, although
 * ParameterContainer still checks.
 */
package unnamed;

import java.util.HashMap;

class ParameterGroup {
	ParameterGroup() {
		numberParams = new HashMap<String, Parameter>();
		stringParams = new HashMap<String, StringParameter>();
		expressions = new HashMap<String, LockItem>();
		observableParams = new HashMap<String, Setting>();
	}
	
	/**
	 * 数字参数
	 */
	HashMap<String, Parameter> numberParams;
	
	/**
	 * 字符串参数
	 */
	HashMap<String, StringParameter> stringParams;
	
	/**
	 * 布局元素，按名称索引
	 */
	HashMap<String, LockItem> expressions;
	
	/**
	 * 可监听的设置项（如 music_meta_change）
	 */
	HashMap<String, Setting> observableParams;
}
