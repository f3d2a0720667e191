package unnamed;

import com.melmeren.launcher.ui.components.AbsSubTabActivity;

/**
 * Selects the initial tab once the tab host has its tabs. When that tab is already the current
 * one, no tab-change callback fires: the indicator is then placed by the TabChangedRunnable of
 * onCreate, and the page is told it is shown by the RefreshTabsRunnable of onResume.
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
		activity.tabHost.setCurrentTab(index);
	}
}
