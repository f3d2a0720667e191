/*
 * Slides the preview slide view horizontally by a given offset at constant speed. startSlide sets
 * the view's scroll position to 4, starts a Scroller with the view's duration, and posts itself.
 * Each run applies the change since the last frame and posts itself again until the scroller
 * finishes. It then sets the position to -1 and the scroll state to 0. A view with no children
 * ends the slide at once.
 */
package unnamed;

import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.melmeren.launcher.screens.screenmanager.ScreenManagerSlideView;

public class SlideScroller implements Runnable {

	final ScreenManagerSlideView slideView;
	private Scroller scroller;
	private int lastX;

	public SlideScroller(ScreenManagerSlideView slideView) {
		this.slideView = slideView;
		LinearInterpolator i = new LinearInterpolator();
		scroller = new Scroller(slideView.getContext(), i);
	}

	public void startSlide(int offset) {
		lastX = offset < 0 ? Integer.MAX_VALUE : 0;
		ScreenManagerSlideView.setScrollPosition(slideView, 4);
		scroller.startScroll(lastX, 0, offset, 0,
				ScreenManagerSlideView.getDuration(slideView));
		slideView.post(this);
		slideView.invalidate();
	}

	private void finishSlide() {
		ScreenManagerSlideView.setScrollPosition(slideView, -1);
		slideView.setScrollState(0);
	}

	@Override
	public void run() {
		if (ScreenManagerSlideView.getScrollPosition(slideView) == 4) {
			int count = slideView.getChildCount();
			if (count == 0) {
				finishSlide();
				return;
			}
			Scroller scroller = this.scroller;
			boolean more = scroller.computeScrollOffset();
			int x = scroller.getCurrX();
			// Scrolls by this frame's change. With lastX 0 and currX 30, the view moves by 30.
			int delta = lastX - x;
			slideView.scrollByOffset(-delta, 0);
			slideView.postInvalidate();
			if (more) {
				lastX = x;
				slideView.post(this);
			} else {
				finishSlide();
			}
		}
	}

}
