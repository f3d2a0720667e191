/*
 * Reloads the fragment's wallpapers off the main thread, then sends message 14 so the fragment
 * handler dismisses the progress dialog and refreshes the list.
 */
package unnamed;

import com.melmeren.launcher.theme.fragment.LocalWallpaperOverviewFragment;

class WallpaperLoadThread extends Thread {

	final WallpaperOverviewHandler handler;

	WallpaperLoadThread(WallpaperOverviewHandler theHandler) {
		handler = theHandler;
	}

	public void run() {

		LocalWallpaperOverviewFragment.reloadWallpapers(handler.fragment);

		LocalWallpaperOverviewFragment.getHandler(handler.fragment).sendEmptyMessage(14);
	}
}
