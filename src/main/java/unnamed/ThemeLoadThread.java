/*
 * Extracts the default theme, stores THEME_VERSION, and reloads themes off the handler's thread.
 * It then sends message 2 through the fragment's handler so the list is rebuilt there.
 */
package unnamed;

import com.melmeren.launcher.theme.fragment.LocalThemeOverviewFragment;
import com.melmeren.launcher.theme.model.DefaultTheme;

class ThemeLoadThread extends Thread {
	final ThemeHandler handler;

	ThemeLoadThread(ThemeHandler handler) {
		this.handler = handler;
	}

	public void run() {
		DefaultTheme.extractDefaultTheme(LocalThemeOverviewFragment.getHostActivity(handler.fragment));
		PrefsHelper.putDefaultInt(LocalThemeOverviewFragment.getHostActivity(handler.fragment), "THEME_VERSION", 10000);
		LocalThemeOverviewFragment.reloadThemes(handler.fragment);
		LocalThemeOverviewFragment.getHandler(handler.fragment).sendEmptyMessage(2);
	}
}
