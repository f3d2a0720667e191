/*
 * Handles the edit view sliding away on leaving edit mode. Each frame writes its offset to
 * editViewProgress, and at the end the view goes GONE and the owner is notified and releases its
 * cached edit view.
 */
package unnamed;

import android.view.View;

class EditViewHideAnimCallback implements AnimationCallback {
	final ScreenEditAnimator owner;
	private final View view;

	EditViewHideAnimCallback(final ScreenEditAnimator owner,
			final View view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void onEnd(final View view) {
		this.view.setVisibility(View.GONE);
		owner.onHidden();
		owner.releaseEditView();
	}

	@Override
	public void onUpdate(final float ratio, final float x, final float y) {
		owner.editViewProgress.value = y;
	}
}
