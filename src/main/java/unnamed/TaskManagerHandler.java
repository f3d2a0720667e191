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
		// arg1 is a usage percentage; for example 40 with 2000 total memory gives 800 used.
		case 200:
			// When the view is not running, return early so super.handleMessage is skipped.
			if (TaskManagerView.isRunning(view)) {
				long amountUsed = (long) (msg.arg1 * TaskManagerView.getTotalMemory(view) / 100.0);
				TaskManagerView.setSnapshot(view, ElapsedTimeClock.elapsedTime(TaskManagerView.getContext(view)));
				long displayValue = FileUtils2.normalize(amountUsed);
				TaskManagerView.setDisplayValue(view, displayValue);
				TaskManagerView.setLoading(view, false);
				// Runs only after a successful update.
				Launcher.scheduleBackgroundTask();
				break;
			} else {
				return ;
			}
		// Only refreshes the snapshot time, so the refresher treats the data as fresh.
		case 201: 
			TaskManagerView.setSnapshot(view, ElapsedTimeClock.elapsedTime(TaskManagerView.getContext(view)));
			break;
		case 1:
			if (TaskManagerView.hasError(view)) {
				((TextView) TaskManagerView.getContentView(view).findViewById(R.id.appwidget_error_text)).setText(R.string.taskmanager_view_error_text);
			}
			break;
		}
		super.handleMessage(msg);
	}
}
