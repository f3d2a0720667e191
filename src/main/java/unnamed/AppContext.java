package unnamed;

import android.content.Context;

/**
 * Process-wide context and host of the scene shown last (see LockEnvironment.init).
 */
public class AppContext {
	public static Context context;
	private static ThemeConfig config;

	public static void setContext(Context value) {
		context = value;
	}

	public static void setConfig(ThemeConfig value) {
		config = value;
	}

	/** An item value changed: the host redraws. Any thread. */
	public static void invalidate() {
		ThemeConfig c = config;
		if (c != null) {
			c.invalidate();
		}
	}

	/** A scene action has run. */
	public static void refresh() {
		ThemeConfig c = config;
		if (c != null) {
			c.refresh();
		}
	}
}
