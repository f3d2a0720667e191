package unnamed;

import com.melmeren.launcher.ui.components.AbsSubTabActivity;

/**
 * Places the tab indicator under the current tab (run after layout, when widths are known).
 */
public class TabChangedRunnable implements Runnable {
	private final AbsSubTabActivity activity;

	public TabChangedRunnable(AbsSubTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		AbsSubTabActivity.moveIndicator(activity, activity.tabHost.getCurrentTab());
	}
}
