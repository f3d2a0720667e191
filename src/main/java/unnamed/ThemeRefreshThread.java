/*
 * Reloads themes off the handler's thread, then sends message 2 so the handler dismisses the
 * loading dialog and rebuilds the adapter.
 */
package unnamed;

import com.melmeren.launcher.theme.fragment.LocalThemeOverviewFragment;

class ThemeRefreshThread extends Thread {
	final ThemeHandler handler;

	ThemeRefreshThread(ThemeHandler handler) {
		this.handler = handler;
	}

	public void run() {
		LocalThemeOverviewFragment.reloadThemes(handler.fragment);
		LocalThemeOverviewFragment.getHandler(handler.fragment).sendEmptyMessage(2);
	}
}
