/*
 * Moves a view up from one own-height below its place into its place, with x fixed at 0. It can
 * optionally fade the view in, and it reports each frame to a callback.
 */
package unnamed;

import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;

class TranslateInAnimation extends Animation {
	private float startX;
	private float endX;
	private float startY;
	private float endY;
	private final Interpolator interpolator;
	private final AnimationCallback callback;

	public TranslateInAnimation(final Interpolator interpolator, final AnimationCallback callback) {
		this.interpolator = interpolator;
		this.callback = callback;
	}

	@Override
	public void initialize(final int width, final int height,
			final int parentWidth, final int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		startX = 0;
		endX = 0;
		// initialize receives the view size before any frame runs, so the start offset equals the
		// view's height.
		startY = height;
		endY = 0;
	}

	@Override
	public boolean getTransformation(long currentTime, Transformation outTransformation) {
		return super.getTransformation(currentTime, outTransformation);
	}
	
	@Override
	protected void applyTransformation(final float progress,
			final Transformation t) {
		float x = startX;
		float y = startY;
		if (startX != endX) {
			x = startX + (endX - startX) * progress;
		}
		// For example, height 200 and progress 0.25 give y = 200 - 200 * 0.25 = 150.
		if (startY != endY) {
			y = startY + (endY - startY) * progress;
		}
		t.getMatrix().setTranslate(x, y);
		if (interpolator != null) {
			// Alpha follows the optional interpolator applied to progress, so the view fades in as
			// it rises.
			t.setAlpha(interpolator.getInterpolation(progress));
		}
		if (callback != null) {
			callback.onUpdate(progress, x, y);
		}
	}
}
