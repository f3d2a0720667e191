package unnamed;

/**
 * One job of a {@link BackgroundWorker}: its key is handed to {@link #process} on the worker
 * thread, and the result to {@link #deliver} on the worker's handler thread.
 */
public abstract class ImageTarget {

	public abstract Object getKey();

	public abstract Object process(Object key);

	public abstract void deliver(Object result);
}
