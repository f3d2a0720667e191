/*
 * Handles the dockbar sliding back on leaving edit mode. Each frame writes its offset to
 * dockbarProgress, and at the end the dockbar is made visible and onDockbarShown runs.
 */
package unnamed;

import android.view.View;

class EditViewShowAnimCallback implements AnimationCallback {
	final ScreenEditAnimator owner;
	private final View view;

	EditViewShowAnimCallback(final ScreenEditAnimator owner,
			final View view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void onEnd(final View view) {
		this.view.setVisibility(View.VISIBLE);
		owner.onDockbarShown();
	}

	@Override
	public void onUpdate(final float ratio, final float x, final float y) {
		owner.dockbarProgress.value = y;
	}
}
