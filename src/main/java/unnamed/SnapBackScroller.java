/*
 * Animates the bounce back after a fling from FlingScroller runs into the edge of a MySlideView2.
 * startSnap turns the leftover distance into a travel and a sine-shaped interpolation that starts
 * part way along its curve, then posts this runnable. Each run scrolls by the Scroller's step,
 * plus the over-scroll offset once. When the Scroller finishes, the view's SlideScroller2 settler
 * scrolls by getBounceDistance.
 */
package unnamed;

import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.melmeren.launcher.ui.components.MySlideView2;

public class SnapBackScroller implements Interpolator, Runnable {
    final MySlideView2 view;
    private int startX; //последняя позиция
    /**
     * Starting point on the sine curve, chosen so that interpolation at time 0 equals o/threshold.
     */
    private float phase;
    /**
     * Added to the first frame's step and then zeroed.
     */
    int extraOffset; //требуемое смещение
    private Scroller scroller;
    public SnapBackScroller (MySlideView2 view){
        this.view = view;
        scroller = new Scroller(view.getContext(), this);
    }
    /**
     * sin((phase + t)·π/2); e.g. with phase 1/3 it starts at 0.5, peaks at 1 when t is 2/3 and
     * ends near 0.866.
     */
    public float getInterpolation(final float time){
        return (float)Math.sin((phase + time) * (Math.PI) / 2);
    }
    public void startSnap(int distance, int threshold, int offset) {
        boolean backward = distance > 0;
        distance = Math.abs(distance);
        // e.g. scrollDuration 500 and distance 3000 give 2·500·3000/π/1000, about 954.
        int duration = (int)(2 * view.scrollDuration * distance /Math.PI/1000.0);
        // A computed value at or below threshold lowers threshold to it, and threshold is the
        // travel given to startScroll.
        if (duration > threshold) {
            duration = duration * distance / threshold;
        } else {
            threshold = duration;
        }
        // Capping o at half the travel keeps o/threshold within 0..0.5, so asin is defined and
        // phase is at most 1/3.
        int o = Math.abs(offset);
        if (o * 2 > threshold) {
            o = threshold / 2;
        }
        if (backward) {
            extraOffset = o;
        } else {
            extraOffset = -o;
        }
        // e.g. o 100 and threshold 400: asin(0.25) is about 0.2527, so phase is about 0.161.
        phase = (float)(2 * Math.asin((float)o / threshold) / Math.PI);
        if (!backward) {
            threshold = -threshold;
        }
        // As in FlingScroller, negative travel starts from Integer.MAX_VALUE and positive travel
        // from 0, so x never overflows.
        int startX = threshold < 0 ? Integer.MAX_VALUE: 0;
        this.startX = startX;
        view.touchState = 4;
        scroller.startScroll(startX, 0, threshold, 0, view.scrollDuration);
        view.post(this);
    }
    private void finishSnap(){
        view.touchState = -1;
        view.setScrollState(0);
    }
    public void run(){
        // Any other touchState means another gesture took over, so a posted frame does nothing.
        if (view.touchState != 4) return;
        // With no children there is nothing to scroll, so the state is reset at once.
        if (view.getChildCount() == 0) {
            finishSnap();
            return;
        }

        Scroller f = scroller;
        boolean running = f.computeScrollOffset();
        int currX = f.getCurrX();
        int delta = (int)(startX - currX);
        if ( extraOffset != 0) {
            delta += extraOffset;
            extraOffset = 0;
        }
        view.scrollByClamped(-delta, 0);
        view.invalidate();
        if (running){
            startX = currX;
            view.post(this);
        } else {
            // The settler is created lazily and kept on the view for reuse.
            if (view.settler == null){
                view.settler = new SlideScroller2(view);
            }
            view.settler.smoothScrollBy(MySlideView2.getBounceDistance(view));
        }
    }
}
