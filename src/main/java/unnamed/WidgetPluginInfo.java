/*
 * Serializable record of a widget plugin package: its package name, version name and code, widget
 * specification and default density. The fields are filled through setters and exported by toMap.
 */
package unnamed;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class WidgetPluginInfo implements Serializable {

	private String packageName;
	private String versionName;
	private Integer versionCode;
	private Integer widgetSpecification;
	private int defaultDensity;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public Integer getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(Integer versionCode) {
		this.versionCode = versionCode;
	}

	public Integer getWidgetSpecification() {
		return widgetSpecification;
	}

	public void setWidgetSpecification(Integer widgetSpecification) {
		this.widgetSpecification = widgetSpecification;
	}

	public void setDefaultDensity(int defaultDensity) {
		this.defaultDensity = defaultDensity;
	}

	/**
	 * Builds a new HashMap on each call, keyed by the field names; unset object fields appear as
	 * null values, and defaultDensity is boxed, giving 0 if it was never set.
	 */
	public Map toMap() {
		Map widgetMap = new HashMap();
		widgetMap.put("packageName", packageName);
		widgetMap.put("versionName", versionName);
		widgetMap.put("versionCode", versionCode);
		widgetMap.put("widgetSpecification", widgetSpecification);
		widgetMap.put("defaultDensity", defaultDensity);
		return widgetMap;
	}
}
