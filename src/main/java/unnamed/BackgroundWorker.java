package unnamed;

import android.os.Handler;

import java.util.HashSet;
import java.util.Set;

/**
 * Runs ImageTargets one after another on a RunnableQueueThread and posts each result back
 * through the given handler. Cancelled targets are dropped, before they run or on delivery.
 */
public class BackgroundWorker {
	private final Handler handler;
	private final RunnableQueueThread thread = new RunnableQueueThread();
	/** Targets queued, running or posted and not cancelled since. */
	private final Set<ImageTarget> pending = new HashSet<ImageTarget>();
	private boolean started;
	private boolean released;

	public BackgroundWorker(Handler ui) {
		handler = ui;
	}

	public void load(ImageTarget target) {
		enqueue(target);
	}

	public synchronized void enqueue(final ImageTarget target) {
		if (released || target == null) {
			return;
		}
		pending.add(target);
		if (!started) {
			started = true;
			thread.start();
		}
		thread.enqueue(new Runnable() {
			@Override
			public void run() {
				work(target);
			}
		});
	}

	public synchronized void cancel(ImageTarget target) {
		pending.remove(target);
	}

	public synchronized void release() {
		released = true;
		pending.clear();
		thread.quit();
	}

	private void work(final ImageTarget target) {
		synchronized (this) {
			if (!pending.contains(target)) {
				return;
			}
		}
		// A failed load delivers nothing: the view keeps the empty image set before loading.
		final Object result = target.process(target.getKey());
		if (result == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (BackgroundWorker.this) {
					if (!pending.remove(target)) {
						return;
					}
				}
				target.deliver(result);
			}
		});
	}
}
