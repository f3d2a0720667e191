/*
 * Ends the indicator slide on entering edit mode by dropping the finished animation and setting
 * the view's bottom margin to the owner's slideDistance, which showEditMode computes.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

class DockbarMarginCallback implements AnimationCallback {
	final ScreenEditAnimator owner;

	DockbarMarginCallback(final ScreenEditAnimator owner) {
		this.owner = owner;
	}

	@Override
	public void onEnd(final View view) {
		view.clearAnimation();
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view
				.getLayoutParams();
		params.bottomMargin = owner.slideDistance;
		view.setLayoutParams(params);
	}

	@Override
	public void onUpdate(float ratio, float x, float y) {
		
	}
}
