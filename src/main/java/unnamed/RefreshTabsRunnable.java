package unnamed;

import com.melmeren.launcher.ui.components.AbsSubTabActivity;

/**
 * On resume, tells the page of the current tab again that it is shown.
 */
public class RefreshTabsRunnable implements Runnable {
	private final AbsSubTabActivity activity;

	public RefreshTabsRunnable(AbsSubTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.tabsAdapter.selectFragment(activity.tabHost.getCurrentTab());
	}
}
