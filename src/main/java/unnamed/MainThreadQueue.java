package unnamed;

import android.os.Looper;
import android.os.MessageQueue;

import java.util.LinkedList;

public class MainThreadQueue {
	LinkedList<Runnable> queue = new LinkedList<Runnable>();
	private MessageQueue messageQueue = Looper.myQueue();
	private DeferredTaskHandler handler = new DeferredTaskHandler(this);

	public void post(Runnable task) {
		synchronized (queue) {
			queue.add(task);
			// Only the first task added to an empty queue schedules a run; later ones wait for
			// scheduleNext after it.
			if (queue.size() == 1) {
				scheduleNext();
			}
		}
	}

	public void postIdle(Runnable task) {
		post(new IdleRunnable(this, task));
	}

	void scheduleNext() {
		if (queue.size() > 0) {
			Runnable task = queue.getFirst();
			// Idle tasks run when the looper goes idle; all others run through a message.
			if (task instanceof IdleRunnable) {
				messageQueue.addIdleHandler(handler);
			} else {
				handler.sendEmptyMessage(1);
			}
		}
	}
}
