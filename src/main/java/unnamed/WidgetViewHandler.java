/*
 * Runs a widget view's updates: message 1 calls onUpdate, message 2 calls onDelayedUpdate. While
 * the view sits in a Launcher whose workspace is busy, the same message is re-posted through the
 * view's update handler after 60 s or 400 ms respectively.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.melmeren.launcher.Launcher;
import com.melmeren.launcher.widget.WidgetView;

public class WidgetViewHandler
extends Handler {
	final WidgetView view;

	public WidgetViewHandler(final WidgetView view) {
		super();
		this.view = view;
	}

	@Override
	public void handleMessage(final Message msg) {
		switch (msg.what) {
			case 1:
				// Views whose context is not a Launcher update at once.
				if (view.getContext() instanceof Launcher) {
					if (((Launcher) view.getContext()).getWorkspace().isBusy()) {
						WidgetView.getUpdateHandler(view).sendEmptyMessageDelayed(1, 60000);
						break;
					}
				}
				view.onUpdate();
				break;
			case 2:
				if (view.getContext() instanceof Launcher) {
					if (((Launcher) view.getContext()).getWorkspace().isBusy()) {
						WidgetView.getUpdateHandler(view).sendEmptyMessageDelayed(2, 400);
						break;
					}
				}
				view.onDelayedUpdate();
				break;
		}
	}
}
