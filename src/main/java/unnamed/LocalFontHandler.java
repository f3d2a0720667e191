/*
 * Handler tied to a LocalFontOverviewFragment that runs a two-step font load. Message 1 shows a
 * loading dialog and starts a FontLoaderThread, which reloads the fonts and sends message 2.
 * Message 2 dismisses the dialog and refreshes the fragment's adapter, if it has one.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.melmeren.launcher.theme.fragment.LocalFontOverviewFragment;

public class LocalFontHandler extends Handler {

	final LocalFontOverviewFragment fragment;

	public LocalFontHandler(LocalFontOverviewFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Messages that arrive once the host activity is finishing are dropped, so no dialog is
		// shown or dismissed on a closing window.
		if (LocalFontOverviewFragment.getHostActivity(fragment).isFinishing()) {
			return;
		}
		switch (msg.what) {
		case 1:
			LocalFontOverviewFragment.setLoadingDialog(fragment, DialogUtils.showProgressDialog(
					LocalFontOverviewFragment.getHostActivity(fragment), "", "loading", true, false));
			
			(new FontLoaderThread(this)).start();
			
			break;
		case 2:
			DialogUtils.dismissSafely(LocalFontOverviewFragment.getLoadingDialog(fragment),
					LocalFontOverviewFragment.getHostActivity(fragment));
			
			if (LocalFontOverviewFragment.getAdapter(fragment) != null) {
				LocalFontOverviewFragment.getAdapter(fragment).notifyDataSetChanged();
			}
			
			break;
		}
	}
}
