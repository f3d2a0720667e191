/*
 * Deferred long-press check for a LauncherAppWidgetHostView.
 */
package unnamed;

import com.melmeren.launcher.widget.LauncherAppWidgetHostView;

public class LongPressChecker
implements Runnable {
	private int savedPressId;

	final LauncherAppWidgetHostView hostView;

	public LongPressChecker(final LauncherAppWidgetHostView host) {
		super();
		this.hostView = host;
	}

	@Override
	public void run() {
		if (LauncherAppWidgetHostView.getParentView(hostView) != null) {
			if (hostView.hasWindowFocus()) {
				// The long click fires only if the attach count still equals the one saved by
				// rememberPress, the view has a parent and window focus, and no intercept is
				// pending.
				if (savedPressId == LauncherAppWidgetHostView.getAttachCount(hostView)) {
					if (!LauncherAppWidgetHostView.isInterceptPending(hostView)) {
						if (hostView.performLongClick()) {
							LauncherAppWidgetHostView.setInterceptPending(hostView, true);
						}
					}
				}
			}
		}
	}

	/**
	 * Must run before the runnable does.
	 */
	public void rememberPress() {
		this.savedPressId = LauncherAppWidgetHostView.getAttachCount(hostView);
	}
}
