/*
 * Handles the dockbar sliding out on entering edit mode. Each frame writes its offset to
 * dockbarProgress, and the end leaves the dockbar INVISIBLE, which is the state hideEditMode
 * checks before sliding it back.
 */
package unnamed;

import android.view.View;

class EditViewHideCallback implements AnimationCallback {
	final ScreenEditAnimator owner;
	private final View view;

	EditViewHideCallback(final ScreenEditAnimator owner,
			final View view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void onUpdate(final float ratio, final float x, final float y) {
		owner.dockbarProgress.value = y;
	}

	@Override
	public void onEnd(final View view) {
		this.view.setVisibility(View.INVISIBLE);
	}
}
