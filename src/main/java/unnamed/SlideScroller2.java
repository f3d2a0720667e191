package unnamed;

import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.melmeren.launcher.ui.components.MySlideView2;

/**
 * Slides a MySlideView2 smoothly by a distance, one frame per post (touch state 4), then ends the
 * scroll (touch state -1, scroll state 0). Settles the strip on a page or back on its end after a
 * bounce.
 */
public class SlideScroller2 implements Runnable {

    private final MySlideView2 view;
    private final Scroller scroller;
    private int lastX;

    public SlideScroller2(MySlideView2 view) {
        this.view = view;
        scroller = new Scroller(view.getContext(), new DecelerateInterpolator());
    }

    public void smoothScrollBy(int dx) {
        view.removeCallbacks(this);
        if (dx == 0) {
            finish();
            return;
        }
        // Leftward slides start at Integer.MAX_VALUE so positions stay in int range; only the
        // differences between frames are used.
        lastX = dx < 0 ? Integer.MAX_VALUE : 0;
        scroller.startScroll(lastX, 0, dx, 0, MySlideView2.getScrollDuration(view));
        MySlideView2.setTouchState(view, 4);
        view.post(this);
    }

    private void finish() {
        MySlideView2.setTouchState(view, -1);
        view.setScrollState(0);
    }

    @Override
    public void run() {
        // Frames posted after something else took the strip over do nothing.
        if (MySlideView2.getTouchState(view) != 4) {
            return;
        }
        boolean more = scroller.computeScrollOffset();
        int x = scroller.getCurrX();
        view.scrollByOffset(x - lastX, 0);
        view.invalidate();
        if (more) {
            lastX = x;
            view.post(this);
        } else {
            finish();
        }
    }
}
