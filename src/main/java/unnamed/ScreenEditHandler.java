/*
 * Main-thread end of async menu loading. Any message takes the current tab's loaded items and
 * passes them to the edit view, unless the view is editing or no tab is current.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.melmeren.launcher.screens.screenedit.ScreenEditView;

public class ScreenEditHandler extends Handler {
	final ScreenEditView editView;

	public ScreenEditHandler(ScreenEditView view) {
		super();
		editView = view;
	}

	@Override
	public void handleMessage(Message message) {
		ScreenEditMenu tab = ScreenEditView.getCurrentTab(editView);
		if (!editView.isEditing() && tab != null) {
			ScreenEditView.updateViews(editView, tab.takeItems());
		}
	}
}
