package unnamed;

import android.os.Bundle;

/**
 * One tab of an AbsSubTabActivity as its subclass describes it: title string resource, tag,
 * fragment class and fragment arguments.
 */
public class TabInfo {
	private final String tag;
	private final int titleRes;
	private final Class<?> clazz;
	private final Bundle args;

	public TabInfo(String tag, int titleRes, Class<?> clazz, Bundle args) {
		this.tag = tag;
		this.titleRes = titleRes;
		this.clazz = clazz;
		this.args = args;
	}

	public int getIndex() {
		return titleRes;
	}

	public String getTag() {
		return tag;
	}

	public Class<?> getClazz() {
		return clazz;
	}

	public Bundle getArgs() {
		return args;
	}
}
