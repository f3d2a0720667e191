/*
 * Deferred long click for a WidgetView: saveCheckState records the attach count, and run fires
 * only if the view still has a parent and focus, the count is unchanged and no long press was
 * handled.
 */
package unnamed;

import com.melmeren.launcher.widget.WidgetView;

public class WidgetLongPressRunnable
implements Runnable {

	final WidgetView view;

	public WidgetLongPressRunnable(final WidgetView host) {
		super();
		this.view = host;
	}

	@Override
	public void run() {
		if (WidgetView.getParentView(view) != null) {
			if (view.hasWindowFocus()) {
				if (WidgetView.getSavedAttachCount(view) == WidgetView.getAttachCount(view)) {
					if (!WidgetView.hasPerformedLongPress(view)) {
						if (view.performLongClick()) {
							// Set only when performLongClick reports the click as consumed.
							WidgetView.setHasPerformedLongPress(view, true);
						}
					}
				}
			}
		}
	}

	public void saveCheckState() {
		WidgetView.setSavedAttachCount(view, WidgetView.getAttachCount(view));
	}
}
