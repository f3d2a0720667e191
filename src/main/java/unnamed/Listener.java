package unnamed;

/**
 * Anything LifecycleDispatcher can hold; it then looks at the sub-interfaces (AttachListener,
 * StartStopListener, PauseResumeListener, Tickable) a listener implements.
 */
public interface Listener {
}
