package unnamed;

import com.melmeren.launcher.widget.taskmanager.TaskManagerView;

/**
 * Periodic task that reposts the view's refresh task every 10 seconds.
 */
public class TaskManagerRefresher implements Runnable {

	final TaskManagerView view;
	
	public TaskManagerRefresher(TaskManagerView view) {
		this.view = view;
	}

	@Override
	public void run() {
		updateIfStale();

		view.postDelayed(TaskManagerView.getRefreshTask(view),
				10 * 1000);
	}

	private void updateIfStale() {
		// When GlobalFlags.enabled is set, the stale check is skipped but rescheduling still
		// happens.
		if (GlobalFlags.enabled)
			return;
		long available = ElapsedTimeClock.getAvailableMemory(TaskManagerView.getViewContext(view));
		// Refreshes only when available memory has moved more than 2000000 bytes from the last
		// reading, in either direction.
		boolean needUpdate = Math.abs(available - TaskManagerView.getCurrentMemory(view)) > 2000000;
		if (needUpdate)
			TaskManagerView.refreshPercent(view);
	}
}
