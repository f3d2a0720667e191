/*
 * Handles task-manager messages for the view: a cleanup result (200), a plain memory reading (201)
 * and an error-text update (1). It reaches the view's state through TaskManagerView's static
 * accessors.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.melmeren.launcher.Launcher;
import com.melmeren.launcher.R;
import com.melmeren.launcher.widget.taskmanager.TaskManagerView;

public class TaskManagerHandler extends Handler {
	
	final TaskManagerView view;

	public TaskManagerHandler(TaskManagerView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 200:
			// When no cleanup flash is pending, return early so super.handleMessage is skipped.
			if (TaskManagerView.isFlashPending(view)) {
				// arg1 is the used share as a percentage of initial memory: 25 with 800000000
				// gives 200000000. The product is divided as a double and truncated.
				long amountUsed = (long) (msg.arg1 * TaskManagerView.getInitialMemory(view) / 100.0);
				TaskManagerView.setCurrentMemory(view, ElapsedTimeClock.getAvailableMemory(TaskManagerView.getViewContext(view)));
				long displayValue = FileUtils2.normalize(amountUsed);
				TaskManagerView.showCleanupResult(view, displayValue);
				TaskManagerView.setFlashPending(view, false);
				Launcher.scheduleBackgroundTask();
				break;
			} else {
				return ;
			}
		// Only records the available memory, so the refresher treats the data as fresh.
		case 201: 
			TaskManagerView.setCurrentMemory(view, ElapsedTimeClock.getAvailableMemory(TaskManagerView.getViewContext(view)));
			break;
		case 1:
			// The text is set only while the error view is shown.
			if (TaskManagerView.isShowingError(view)) {
				((TextView) TaskManagerView.getErrorView(view).findViewById(R.id.appwidget_error_text)).setText(R.string.taskmanager_view_error_text);
			}
			break;
		}
		super.handleMessage(msg);
	}
}
