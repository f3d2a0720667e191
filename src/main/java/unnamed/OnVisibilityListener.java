/*
 * Callback that receives the new state when a visibility change occurs.
 */
package unnamed;

public interface OnVisibilityListener {
	void onVisibilityChanged(boolean visible);
}
