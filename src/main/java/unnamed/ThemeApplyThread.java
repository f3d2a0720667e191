/*
 * Runs applyThemeAsync with the theme's own context and name on a separate thread, so a not-ready
 * theme is unzipped and applied there, and results reach the given handler as message codes.
 */
package unnamed;

import android.os.Handler;

import com.melmeren.launcher.theme.model.Theme;

public class ThemeApplyThread extends Thread {

	private final Handler handler;
	private final boolean reloadAll;
	private final boolean notifyUser;
	final Theme theme;

	public ThemeApplyThread(Theme theme_, Handler _handler, boolean _reloadAll, boolean _notifyUser) {
		theme = theme_;
		handler = _handler;
		reloadAll = _reloadAll;
		notifyUser = _notifyUser;
	}

	@Override
	public void run() {
		ThemeApplier.applyThemeAsync(theme.context, theme.themeName, handler, reloadAll, notifyUser);
	}

}
