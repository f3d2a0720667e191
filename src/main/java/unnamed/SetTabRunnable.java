package unnamed;

import com.melmeren.launcher.ui.components.AbsSubTabActivity;

/**
 * Selects the initial tab once the tab host has its tabs. Selecting the tab that is already
 * current fires no tab-change callback, so then the page is marked shown and the indicator moved
 * here.
 */
public class SetTabRunnable implements Runnable {
	private final AbsSubTabActivity activity;
	private final int index;

	public SetTabRunnable(AbsSubTabActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void run() {
		if (activity.tabHost.getCurrentTab() == index) {
			activity.tabsAdapter.selectFragment(index);
			AbsSubTabActivity.moveIndicator(activity, index);
		} else {
			activity.tabHost.setCurrentTab(index);
		}
	}
}
