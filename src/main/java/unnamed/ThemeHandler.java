/*
 * Drives theme list loading by message code on the handler's thread. Code 1 starts a
 * ThemeLoadThread, and code 3 shows a loading dialog and starts a ThemeRefreshThread. Both threads
 * send code 2 through the fragment's handler once themes are reloaded. Code 2 then dismisses the
 * dialog and installs a new ThemeListAdapter.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.melmeren.launcher.theme.fragment.LocalThemeOverviewFragment;

public class ThemeHandler extends Handler {
	final LocalThemeOverviewFragment fragment;

    public ThemeHandler(LocalThemeOverviewFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
       // Every message is dropped while the host activity is finishing, so no dialog, thread or
       // adapter is touched after that point.
       if (!LocalThemeOverviewFragment.getHostActivity(fragment).isFinishing()) {
	        switch (msg.what) {

		        case 1:
                    new ThemeLoadThread(this).start();
			        break;

		        case 2:
			        DialogUtils.dismissSafely(LocalThemeOverviewFragment.getLoadingDialog(fragment), LocalThemeOverviewFragment.getHostActivity(fragment));
                    LocalThemeOverviewFragment.setThemeAdapter(fragment, new ThemeListAdapter(fragment));
			        // Existing row views are removed before the fresh adapter is attached.
			        LocalThemeOverviewFragment.getThemeListView(fragment).removeAllViewsInLayout();
			        LocalThemeOverviewFragment.getThemeListView(fragment).setAdapter(LocalThemeOverviewFragment.getThemeAdapter(fragment));
	             	LocalThemeOverviewFragment.onThemeAdapterSet(fragment);
			        break;

		        case 3:
			        LocalThemeOverviewFragment.setLoadingDialog(fragment, DialogUtils.showProgressDialog(LocalThemeOverviewFragment.getHostActivity(fragment),  "", "loading", true, false));
                    new ThemeRefreshThread(this).start();
			        break;

		        default:
			        break;
	        }
        }
    }
}
