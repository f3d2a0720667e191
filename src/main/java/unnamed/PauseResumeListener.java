/*
 * Listener role notified by LifecycleDispatcher's dispatchPause and dispatchResume.
 */
package unnamed;

public interface PauseResumeListener extends Listener {

	public void onPause();

	public void onResume();
}
