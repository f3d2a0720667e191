package unnamed;

/**
 * Wraps a task that MainThreadQueue runs when the main looper goes idle.
 */
class IdleRunnable implements Runnable {
	final MainThreadQueue owner;
	private final Runnable task;

	IdleRunnable(MainThreadQueue owner, Runnable task) {
		this.owner = owner;
		this.task = task;
	}

	@Override
	public void run() {
		task.run();
	}
}
