/*
 * Drives a horizontal fling on a MySlideView2 one frame at a time. startFling starts a linear
 * Scroller and posts this runnable, and each run scrolls the view by how far the Scroller moved
 * since the previous frame. Frames continue only while touchState is 4, the Scroller is still
 * running and scrollByClamped returns false. When they stop, a SnapBackScroller may take over to
 * bounce back, snapToDestination may align the page, or the touch and scroll state is reset.
 */
package unnamed;

import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.melmeren.launcher.ui.components.MySlideView2;

/**
 * Класс для обеспечения флинга
 */
public class FlingScroller implements Runnable {
    final MySlideView2 view;
    private final Scroller scroller; //экземпляр скроллера, но для наших реализаций
    private int lastX; //последняя позиция скроллера
    private int pendingDistance;
    public FlingScroller(MySlideView2 view){
        this.view = view;
        LinearInterpolator interpolator = new LinearInterpolator ();
        scroller = new Scroller(view.getContext(), interpolator);
    }
    public void startFling(int velocity, int duration){
        // A negative distance counts down from Integer.MAX_VALUE and a positive one counts up from
        // 0, so the Scroller's x stays within int range; only differences between frames are used.
        int startX = velocity < 0 ? Integer.MAX_VALUE: 0;
        lastX = startX;
        scroller.startScroll(startX, 0, velocity, 0, duration);
        // touchState 4 marks this animation as running; run does nothing in any other state, so
        // another gesture that changes it stops the fling.
        view.touchState= 4;
        view.post(this);
    }
    /**
     * Resets touchState to -1 and the scroll state to 0, and drops any pending posts of this
     * runnable.
     */
    private void endFling(){
        view.touchState = -1;
        view.setScrollState(0);
        view.removeCallbacks(this);
    }
    /**
     * A nonzero getRemainingScroll hands over to snapToDestination; otherwise the fling ends here.
     */
    private void settleOrEnd(){
        if (MySlideView2.getRemainingScroll(view) != 0) {
            MySlideView2.snapToDestination(view);
        } else {
            endFling();
        }
    }
    public void run(){
        switch (view.touchState) {
            case 4: {
                Scroller s = scroller;
                boolean running = s.computeScrollOffset();
                int currX = s.getCurrX();
                // delta is the movement since the last frame; e.g. lastX 0 and currX 120 give
                // -120, and scrollByClamped(-delta) then scrolls by +120.
                int delta = lastX - currX;
                // Caps one step at the content width minus one pixel in either direction; e.g.
                // width 1080 with 40 padding on each side limits delta to ±999.
                delta = delta > 0 ? Math.min(view.getWidth() - view.getPaddingRight() - view.getPaddingLeft() - 1, delta) : Math.max(-(view.getWidth() - view.getPaddingRight() - view.getPaddingLeft() - 1), delta);
                boolean move = view.scrollByClamped(-delta, 0);
                // lastX advances only on this path, so the next frame measures only the new
                // movement.
                if(running && !move){
                    view.invalidate();
                    lastX = currX;
                    view.post(this);
                } else {
                    if (move){
                        // With bounce enabled and active, a nonzero over-scroll offset starts a
                        // snap back; a zero offset falls through to settleOrEnd like the other
                        // endings.
                        if (view.bounceEnabled && view.bounceActive){
                            int x = MySlideView2.getOverScrollOffset(view);
                            int remaining = pendingDistance * (scroller.getDuration() - scroller.timePassed()) / scroller.getDuration();
                            if (view.snapBackScroller == null){
                                // Created lazily and stored on the view so later bounces reuse it.
                                view.snapBackScroller = new SnapBackScroller(view);
                            }
                            if (x != 0){
                                // The threshold passed is half the content width; e.g. 999 pixels
                                // of content give 499.
                                view.snapBackScroller.startSnap(remaining, (view.getWidth() - view.getPaddingRight() - view.getPaddingLeft() - 1) / 2, x);
                            } else {
                                settleOrEnd();
                            }
                        } else {
                            settleOrEnd();
                        }
                    } else {
                        settleOrEnd();
                    }
                }
                break;
            }
            default:
        }
    }
}
