/*
 * Runs Runnables from MainThreadQueue.tasks one at a time in list order, either as Handler
 * messages or once when the message queue is idle, and then has the queue schedule the next one.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.os.MessageQueue;

class DeferredTaskHandler extends Handler implements MessageQueue.IdleHandler {
	final MainThreadQueue owner;

	DeferredTaskHandler(MainThreadQueue queue) {
		owner = queue;
	}

	public void handleMessage(Message message) {
		Runnable task;
		synchronized (owner.tasks) {
			if (owner.tasks.size() == 0) {
				return;
			}
			task = (Runnable) owner.tasks.removeFirst();
		}
		// The task runs outside the lock, so the list stays open to other callers while it runs.
		task.run();
		synchronized (owner.tasks) {
			owner.scheduleNext();
		}
	}

	public boolean queueIdle() {
		handleMessage(null);
		return false;
	}

}
