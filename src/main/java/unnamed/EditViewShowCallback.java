/*
 * Handles the edit view sliding in on entering edit mode. Each frame writes its offset to
 * editViewProgress, and at the end the view is made visible and the owner opens its cached edit
 * view.
 */
package unnamed;

import android.view.View;

class EditViewShowCallback implements AnimationCallback {
	final ScreenEditAnimator owner;
	private final View view;

	EditViewShowCallback(final ScreenEditAnimator owner,
			final View view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void onUpdate(final float ratio, final float x, final float y) {
		owner.editViewProgress.value = y;
	}

	@Override
	public void onEnd(final View view) {
		this.view.setVisibility(View.VISIBLE);
		owner.onShown();
	}
}
