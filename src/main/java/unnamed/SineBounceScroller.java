/*
 * Plays the bounce that LinearEdgeScroller starts after scrollByClamped returns true, then hands
 * off to a SlideScroller2. The class is the interpolator of its own Scroller: startSlide sets the
 * distance, the phase and a one-time offset, sets touch state 4 and posts itself to the view. Each
 * run() moves the view by the change in scroller position, adding the offset on the first frame
 * only. When the scroller finishes, it calls smoothScrollBy on a SlideScroller2 with the view's
 * bounce distance.
 */
package unnamed;

import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.melmeren.launcher.ui.components.MySlideView2;

public class SineBounceScroller implements Interpolator, Runnable {

	private Scroller scroller;
	private int startX;
	int pendingShift;
	final MySlideView2 view;
	private float phase;

	public SineBounceScroller(MySlideView2 maxPageView) {
		view = maxPageView;
		scroller = new Scroller(maxPageView.getContext(), this);

	}

	@Override
	public float getInterpolation(float t) {
		// With phase = 2·asin(b/d)/π the curve starts at b/d instead of 0. For bounce 50 and
		// distance 200, phase ≈ 0.161, the value is 0.25 at t = 0 and about 0.97 at t = 1.
		return (float) Math.sin((phase + t) * Math.PI / 2.0);
	}

	public void startSlide(int dx, int width, int bounce) {
		boolean rtl = dx > 0;
		dx = Math.abs(dx);
		// The value kept in duration later becomes the scroll distance. A getScrollDuration of 300
		// with dx 1000 gives 300·2·1000/π/1000 ≈ 190, capped at width.
		int duration = (int) (MySlideView2.getScrollDuration(view) * 2 * dx / Math.PI / 1000.0);
		if (duration > width) {
			int scaledDuration = duration * dx / width;
			duration = width;
		}
		bounce = Math.abs(bounce);
		// The bounce is capped at half that distance: 120 against 190 becomes 95.
		if (bounce * 2 > duration) {
			bounce = duration / 2;
		}
		pendingShift = (rtl ? bounce : -bounce);
		phase = (float) (2.0 * Math.asin(((float) bounce) / duration) / Math.PI);
		int finalDx = rtl ? duration : -duration;
		int startX = this.startX = finalDx < 0 ? Integer.MAX_VALUE : 0;

		MySlideView2.setTouchState(view, 4);
		scroller.startScroll(startX, 0, finalDx, 0, MySlideView2.getScrollDuration(view));
		view.post(this);
	}

	private void finishSlide() {
		MySlideView2.setTouchState(view, -1);
		view.setScrollState(0);
	}

	@Override
	public void run() {

		if (MySlideView2.getTouchState(view) != 4) {
			return;
		}
		// With no children there is nothing to move, so the touch state is reset instead.
		if (view.getChildCount() == 0) {
			finishSlide();
			return;
		}
		Scroller scroller = this.scroller;
		boolean more = scroller.computeScrollOffset();
		int newX = scroller.getCurrX();
		// The step is the scroller's movement since the last frame; pendingShift is added once and
		// then cleared.
		int shift = startX - newX;
		if (pendingShift != 0) {
			shift += pendingShift;
			pendingShift = 0;
		}
		view.scrollByClamped(-shift, 0);
		view.invalidate();
		if (more) {
			startX = newX;
			view.post(this);
		} else {
			// The SlideScroller2 is created on first need and reused after that.
			if (MySlideView2.getSlideScroller(view) == null) {
				MySlideView2.setSlideScroller(view, new SlideScroller2(view));
			}
			MySlideView2.getSlideScroller(view).smoothScrollBy(MySlideView2.getBounceDistance(view));
		}
	}
}
