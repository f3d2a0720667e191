package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * End of the slide that brings the page indicator (or the bottom area) back down when screen
 * edit mode closes: the slide is replaced by the view's normal bottom margin of 0.
 */
class IndicatorRestoreCallback implements AnimationCallback {
	final ScreenEditAnimator owner;

	IndicatorRestoreCallback(final ScreenEditAnimator owner) {
		this.owner = owner;
	}

	@Override
	public void onEnd(final View view) {
		view.clearAnimation();
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view
				.getLayoutParams();
		params.bottomMargin = 0;
		view.setLayoutParams(params);
	}

	@Override
	public void onUpdate(float ratio, float x, float y) {
	}
}
