/*
 * Task list for the looper of the thread that constructs it. Only a post that makes the list
 * non-empty schedules work: an IdleRunnable at the head, as postIdle creates, registers the
 * handler for idle time, and any other head sends it message 1. Later tasks wait for the next
 * scheduleNext call.
 */
package unnamed;

import android.os.Looper;
import android.os.MessageQueue;

import java.util.LinkedList;

public class MainThreadQueue {
	LinkedList<Runnable> tasks = new LinkedList<Runnable>();
	private MessageQueue messageQueue = Looper.myQueue();
	private DeferredTaskHandler handler = new DeferredTaskHandler(this);

	public void post(Runnable task) {
		synchronized (tasks) {
			tasks.add(task);
			if (tasks.size() == 1) {
				scheduleNext();
			}
		}
	}

	public void postIdle(Runnable task) {
		post(new IdleRunnable(this, task));
	}

	void scheduleNext() {
		if (tasks.size() > 0) {
			Runnable task = tasks.getFirst();
			if (task instanceof IdleRunnable) {
				messageQueue.addIdleHandler(handler);
			} else {
				handler.sendEmptyMessage(1);
			}
		}
	}
}
