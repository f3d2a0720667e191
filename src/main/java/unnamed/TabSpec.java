package unnamed;

import android.os.Bundle;

/**
 * The pager's record of one added tab: its fragment class and arguments.
 */
public class TabSpec {
	private final String tag;
	private final Class<?> clss;
	private final Bundle args;

	public TabSpec(String tag, Class<?> clss, Bundle args) {
		this.tag = tag;
		this.clss = clss;
		this.args = args;
	}

	public static Class<?> getClazz(TabSpec spec) {
		return spec.clss;
	}

	public static Bundle getArgs(TabSpec spec) {
		return spec.args;
	}
}
