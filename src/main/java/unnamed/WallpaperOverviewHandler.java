/*
 * Drives the wallpaper loading cycle: message 13 shows a progress dialog and starts a
 * WallpaperLoadThread, whose message 14 closes the dialog and refreshes the adapter. The handler
 * is bound to the looper of the thread that constructs it.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.melmeren.launcher.theme.fragment.LocalWallpaperOverviewFragment;

public class WallpaperOverviewHandler extends Handler {

	final LocalWallpaperOverviewFragment fragment;

	public WallpaperOverviewHandler(LocalWallpaperOverviewFragment fragment_) {
		fragment = fragment_;
	}

	@Override
	public void handleMessage(Message msg) {

		// Messages that arrive after the host activity starts finishing are dropped, so no dialog
		// is shown or touched then.
		if (LocalWallpaperOverviewFragment.getHostActivity(fragment).isFinishing()) {
			return;
		}
		switch (msg.what) {
		case 13:
			LocalWallpaperOverviewFragment.setProgressDialog(
					fragment,
					DialogUtils.showProgressDialog(LocalWallpaperOverviewFragment.getHostActivity(fragment), "", "loading",
							true, false));

			// Loads the wallpapers in the background
			new WallpaperLoadThread(this).start();

			break;
		case 14:

			// Closes the progress dialog and refreshes the list
			DialogUtils.dismissSafely(LocalWallpaperOverviewFragment.getProgressDialog(fragment),
					LocalWallpaperOverviewFragment.getHostActivity(fragment));
			if (LocalWallpaperOverviewFragment.getAdapter(fragment) != null) {
				LocalWallpaperOverviewFragment.getAdapter(fragment).notifyDataSetChanged();
			}
			break;

		}
	}
}
