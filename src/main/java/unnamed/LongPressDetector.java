package unnamed;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 *  Detects a long press on a child of any ViewGroup. A long press will execute a standard
 *  OnLongClick on the view.
 */
public class LongPressDetector
{
    /**
     * Detects long presses on children of a ViewGroup and fires performLongClick after
     * longPressDelay milliseconds.
     */
    private ViewGroup parent;

    View pressedView;
    boolean pressed;

    private int touchSlop;
    private Rect hitRect = new Rect();
    private int[] downPosition = new int[2];
    private Runnable longPressRunnable = new LongPressRunnable(this);
    /**
     * 150 ms, much shorter than the system long-press timeout.
     */
    private long longPressDelay = 150;

    /**
     * Stays null unless assigned elsewhere; when null, children are hit-tested by their hit
     * rectangles.
     */
    private ChildFinder hitTester;

    public LongPressDetector(ViewGroup parent)
    {
        this.parent = parent;
        touchSlop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
    }

    public void onTouchEvent(MotionEvent ev)
    {
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // During multi-touch, we can get multiple ACTION_DOWN events without
                // an intervening ACTION_UP.  We must clean up any pending callback
                // to prevent bogus long presses.
                cancelLongPress();

                pressed = true;
                pressedView = null;

                //Use the hitTester implementation if we have one
                if (hitTester == null)
                {
                    //Fallback method, use hitRect to check each child view to see if one is hit,
                    //starting with the topmost child.
                    Rect tmpRect = hitRect;

                    final int scrollX = parent.getScrollX();
                    final int scrollY = parent.getScrollY();
                    final int childCount = parent.getChildCount();

                    // Child hit rects are in the parent's content coordinates, so the touch point
                    // is shifted by the scroll offset.
                    final int scrollXx = x + scrollX;
                    final int scrollYy = y + scrollY;
                    final ViewGroup vg = parent;

                    // Walking from the last child finds the one drawn on top first.
                    for(int i = childCount - 1; i >= 0; --i)
                    {
                        final View child = vg.getChildAt(i);

                        child.getHitRect(tmpRect);

                        if (tmpRect.contains(scrollXx, scrollYy))
                        {
                            pressedView = child;
                            break;
                        }
                    }
                }else{
                    pressedView = hitTester.findViewAt(x, y);
                }

                // The runnable is posted on the pressed view, so cancelLongPress must remove it
                // from that same view.
                if (pressedView != null && pressed){
                    pressedView.postDelayed(longPressRunnable, longPressDelay);
                }

                downPosition[0] = x;
                downPosition[1] = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Slop is needed to prevent motions from cancelling long-presses
                if ((Math.abs(x - downPosition[0]) > touchSlop) || (Math.abs(y - downPosition[1]) > touchSlop))
                {
                    cancelLongPress();
                }
                break;
            // UP, CANCEL and any other action cancel the pending press.
            default:
                cancelLongPress();
        }
    }

    final void cancelLongPress()
    {
        pressed = false;
        if (pressedView != null) {
            pressedView.removeCallbacks(longPressRunnable);
            pressedView = null;
        }
    }
}
