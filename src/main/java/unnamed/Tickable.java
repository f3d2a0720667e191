/*
 * Listener role whose tick runs on each LifecycleDispatcher.dispatchTick.
 */
package unnamed;

public interface Tickable extends Listener {

	public void tick();
}
