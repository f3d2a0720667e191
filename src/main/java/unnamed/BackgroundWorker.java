package unnamed;

import android.os.Handler;
import android.util.Log;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * Runs ImageTargets one after another on a single worker thread and posts each result back
 * through the given handler. Cancelled targets are dropped, from the queue or on delivery.
 */
public class BackgroundWorker {
	private final Handler handler;
	private final LinkedList<ImageTarget> queue = new LinkedList<ImageTarget>();
	private final Set<ImageTarget> posted = new HashSet<ImageTarget>();
	private ImageTarget running;
	private boolean cancelRunning;
	private boolean released;
	private Thread thread;

	public BackgroundWorker(Handler ui) {
		handler = ui;
	}

	public void load(ImageTarget target) {
		enqueue(target);
	}

	public synchronized void enqueue(ImageTarget target) {
		if (released || target == null) {
			return;
		}
		queue.add(target);
		if (thread == null) {
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					work();
				}
			}, "theme-image-worker");
			thread.start();
		} else {
			notifyAll();
		}
	}

	public synchronized void cancel(ImageTarget target) {
		queue.remove(target);
		posted.remove(target);
		if (running == target) {
			cancelRunning = true;
		}
	}

	public synchronized void release() {
		released = true;
		queue.clear();
		posted.clear();
		cancelRunning = true;
		notifyAll();
	}

	private void work() {
		while (true) {
			final ImageTarget target;
			synchronized (this) {
				while (queue.isEmpty() && !released) {
					try {
						wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				if (released) {
					return;
				}
				target = queue.removeFirst();
				running = target;
				cancelRunning = false;
			}
			Object result = null;
			try {
				result = target.process(target.getKey());
			} catch (RuntimeException e) {
				Log.w("Launcher.BackgroundWorker", "Image load failed", e);
			}
			final Object delivered = result;
			synchronized (this) {
				running = null;
				// A failed load delivers nothing: the view keeps the empty image set before loading.
				if (cancelRunning || released || delivered == null) {
					continue;
				}
				posted.add(target);
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					synchronized (BackgroundWorker.this) {
						if (!posted.remove(target)) {
							return;
						}
					}
					target.deliver(delivered);
				}
			});
		}
	}
}
