/*
 * Broadcast receiver tied to one LocalFontOverviewFragment that turns two intent actions into flag
 * updates on that fragment. A finished font download sets its downloaded flag, and a font-apply
 * action sets its applied flag. Any other action is ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melmeren.launcher.theme.fragment.LocalFontOverviewFragment;

public class FontDownloadReceiver extends BroadcastReceiver {
	final LocalFontOverviewFragment fragment;

	public FontDownloadReceiver(LocalFontOverviewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("font_download_done".equals(intent.getAction())) {
			LocalFontOverviewFragment.setFontDownloaded(this.fragment, true);
		} else if ("action_font_apply".equals(intent.getAction())) {
			LocalFontOverviewFragment.setFontApplied(this.fragment, true);
		}
	}
}
