/*
 * Broadcast receiver for the task-manager view. REFRESH is passed to the view's cleanup handler,
 * and START_FLASH starts the cleanup controller only on the screen where the click happened.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melmeren.launcher.widget.taskmanager.TaskManagerView;

public class TaskManagerReceiver extends BroadcastReceiver {
	
	final TaskManagerView view;

	public TaskManagerReceiver(TaskManagerView view) {
		this.view = view;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.melmeren.launcher.taskmanager.REFRESH".equals(intent.getAction())) {
			TaskManagerView.handleCleanupBroadcast(view, context, intent);
		} else if ("com.melmeren.launcher.taskmanager.START_FLASH".equals(intent.getAction())) {
			// A missing extra (-1) or an untagged view clears the pending flag, so the handler
			// ignores a later message 200; the controller is bound before it is started.
			int showHereIndex = intent.getIntExtra("click_happened_screen", -1);
			ItemInfo info = (ItemInfo) view.getTag();
			if (showHereIndex == -1 || info == null) {
				TaskManagerView.setFlashPending(view, false);
				return;
			}
			if (showHereIndex == info.screen) {
				TaskManagerView.bindController(view);
				TaskManagerView.startController(view);
			} else {
				TaskManagerView.setFlashPending(view, false);
			}
		}
	}
	
}
