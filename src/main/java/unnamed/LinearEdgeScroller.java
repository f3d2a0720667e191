/*
 * Drives a constant-speed horizontal scroll of a MySlideView2 one frame at a time by posting
 * itself to the view. startScroll starts a Scroller with a LinearInterpolator and sets the view's
 * touch state to 4. Each run() acts only while that state is 4: it moves the view by the change in
 * scroller position and posts itself again. When scrollByClamped returns true, it hands off to a
 * SineBounceScroller if bouncing is enabled and active; otherwise it snaps the view or resets its
 * state.
 */
package unnamed;

import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.melmeren.launcher.ui.components.MySlideView2;

public class LinearEdgeScroller implements Runnable {
	private final Scroller scroller;

	final MySlideView2 view;
	private int speed;
	private int targetX;

	public LinearEdgeScroller(MySlideView2 maxPageView) {
		view = maxPageView;
		LinearInterpolator interpolator = new LinearInterpolator();
		scroller = new Scroller(maxPageView.getContext(), interpolator);
	}

	public void startScroll(int dx, int duration) {
		// Starts at Integer.MAX_VALUE for a negative dx and at 0 otherwise. run() uses only
		// differences from targetX, so the start value doesn't change the distance moved.
		int startX = targetX = dx < 0 ? Integer.MAX_VALUE : 0;
		scroller.startScroll(startX, 0, dx, 0, duration);

		MySlideView2.setTouchState(view, 4);
		view.post(this);
	}

	/**
	 * Resets touch state to -1, which turns later run() calls into no-ops, sets scroll state 0 and
	 * removes queued posts of this runnable.
	 */
	private void finishScroll() {
		MySlideView2.setTouchState(view, -1);
		view.setScrollState(0);
		view.removeCallbacks(this);
	}

	private void handleScrollEnd() {
		// With scroll still remaining, the view snaps to a destination; otherwise the scroll state
		// is reset.
		if (MySlideView2.getRemainingScroll(view) != 0) {
			MySlideView2.snapToDestination(view);
		} else {
			finishScroll();
		}
	}

	@Override
	public void run() {
		switch (MySlideView2.getTouchState(view)) {
		case 4:
			Scroller scroller = this.scroller;
			boolean more = scroller.computeScrollOffset();
			int currentX = scroller.getCurrX();
			boolean moved = false;
			// Step example: for a width of 1080 with no padding, one frame moves at most 1079, so
			// a diff of 1500 moves 1079 in this frame.
			int diff = this.targetX - currentX;
			// limit each step to less than one visible width
			int shift = diff > 0 ? Math.min(view.getWidth()
					- view.getPaddingRight() - view.getPaddingLeft() - 1, diff)
					: Math.max(
							-(view.getWidth() - view.getPaddingRight()
									- view.getPaddingLeft() - 1), diff);
			moved = view.scrollByClamped(-shift, 0);

			// When scrollByClamped returns false with time still left, the current position
			// becomes the reference for the next frame.
			if (more && !moved) {
				view.invalidate();
				targetX = currentX;
				view.post(this);
			} else if (moved) {
				if (view.bounceEnabled && view.bounceActive) {
					int bounce = MySlideView2.getBounceDistance(view);
					// Scales speed by the fraction of time still left: with 100 of 400 ms passed,
					// three quarters of it remain.
					int shiftSpeed = this.speed * (this.scroller.getDuration() - this.scroller.timePassed())
							/ this.scroller.getDuration();
					if (MySlideView2.getBounceScroller(view) == null) {
						MySlideView2.setBounceScroller(view, new SineBounceScroller(view));
					}
					if (bounce != 0) {
						// The bounce is given the remaining speed and half the visible width as
						// its limit.
						MySlideView2.getBounceScroller(view).startSlide(shiftSpeed,
								(view.getWidth() - view.getPaddingRight()
										- view.getPaddingLeft() - 1) / 2,
								bounce);
					} else {
						handleScrollEnd();
					}
				} else {
					handleScrollEnd();
				}

			} else {
				handleScrollEnd();
			}
			break;
		}
	}
}
