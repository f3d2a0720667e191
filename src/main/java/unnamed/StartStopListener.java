package unnamed;

/**
 * Receives start and stop events from LifecycleDispatcher.
 */
public interface StartStopListener extends Listener {
	void start();

	void stop();
}
