/*
 * Mirror of TranslateInAnimation: it moves a view from its place down by its own height,
 * optionally fades it out and reports each frame to a callback.
 */
package unnamed;

import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;

class TranslateOutAnimation extends Animation {
	private float startX;
	private float endX;
	private float startY;
	private float endY;
	private final Interpolator interpolator;
	private final AnimationCallback callback;

	public TranslateOutAnimation(final Interpolator interpolator, final AnimationCallback callback) {
		this.interpolator = interpolator;
		this.callback = callback;
	}

	@Override
	public void initialize(final int width, final int height,
			final int parentWidth, final int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		startX = 0;
		endX = 0;
		startY = 0;
		endY = height;
	}

	@Override
	protected void applyTransformation(float interpolatedTime,
			Transformation t) {
		float x = startX;
		float y = startY;
		if (startX != endX) {
			x = startX + (endX - startX) * interpolatedTime;
		}
		if (startY != endY) {
			// For example, height 200 at time 0.25 gives y = 50.
			y = startY + (endY - startY) * interpolatedTime;
		}
		t.getMatrix().setTranslate(x, y);
		if (interpolator != null) {
			// Passing 1 - time makes alpha fall as the view descends; at time 0.25 the
			// interpolator is read at 0.75.
			t.setAlpha(interpolator.getInterpolation(1 - interpolatedTime));
		}
		if (callback != null) {
			callback.onUpdate(interpolatedTime, x, y);
		}
	}
}
