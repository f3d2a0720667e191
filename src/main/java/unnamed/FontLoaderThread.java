/*
 * Background thread that reloads the fragment's fonts off the UI thread, then sends message 2 to
 * the fragment's handler, which LocalFontHandler treats as the load-finished signal.
 */
package unnamed;

import com.melmeren.launcher.theme.fragment.LocalFontOverviewFragment;

class FontLoaderThread extends Thread {
	final LocalFontHandler handler;
	
	FontLoaderThread(LocalFontHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		LocalFontOverviewFragment.reloadFonts(handler.fragment);
		
		LocalFontOverviewFragment.getHandler(handler.fragment).sendEmptyMessage(2);
	}
}
