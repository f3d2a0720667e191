package unnamed;

/**
 * Told by LifecycleDispatcher when it is added there.
 */
public interface AttachListener extends Listener {
	void onAttach(LifecycleDispatcher dispatcher);
}
