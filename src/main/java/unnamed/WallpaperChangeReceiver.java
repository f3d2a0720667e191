/*
 * Turns broadcasts into flags on the wallpaper overview fragment: download-done and zip-added
 * events mark the list for reload, while wallpaper and theme changes mark only the applied state.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melmeren.launcher.theme.fragment.LocalWallpaperOverviewFragment;

public class WallpaperChangeReceiver extends BroadcastReceiver {

	final LocalWallpaperOverviewFragment fragment;

	public WallpaperChangeReceiver(LocalWallpaperOverviewFragment fragment_) {
		fragment = fragment_;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("wallpaper_download_done".equals(intent.getAction())) {
			LocalWallpaperOverviewFragment.setNeedsReload(fragment, true);
		} else if ("theme_zip_added".equals(intent.getAction())) {
			LocalWallpaperOverviewFragment.setNeedsReload(fragment, true);
		} else if (Intent.ACTION_WALLPAPER_CHANGED.equals(intent.getAction())) {
			// A system wallpaper change sets both the system flag and the applied-state flag;
			// "action_theme_apply" comes from ThemeApplier.doApplyTheme.
			LocalWallpaperOverviewFragment.setSystemWallpaperChanged(fragment, true);
			LocalWallpaperOverviewFragment.setAppliedStateChanged(fragment, true);
		} else if ("action_theme_apply".equals(intent.getAction())) {
			LocalWallpaperOverviewFragment.setAppliedStateChanged(fragment, true);
		}
	}

}
