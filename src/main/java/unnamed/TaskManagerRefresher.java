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
		long elapsedTime = ElapsedTimeClock.elapsedTime(TaskManagerView.getContext(view));
		// Refreshes only when the clock has moved more than 2000000 units from the last snapshot,
		// in either direction.
		boolean needUpdate = Math.abs(elapsedTime - TaskManagerView.getLastSnapshot(view)) > 2000000;
		if (needUpdate)
			TaskManagerView.refresh(view);
	}
}
