package com.melmeren.launcher.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import unnamed.FlingScroller;
import unnamed.ScrollListener;
import unnamed.SineBounceScroller;
import unnamed.SlideScroller2;
import unnamed.SnapBackScroller;

/**
 * Horizontal strip of pages, side by side with a gap, scrolled by dragging or flinging; it snaps
 * to the page nearest the middle when the scroll ends. A fling that runs past either end bounces
 * back (SnapBackScroller, SineBounceScroller) and settles on the edge (SlideScroller2).
 * touchState: 0 at rest, 1 dragging, 4 animated by a scroller, -1 an animation just ended.
 */
public class MySlideView2 extends ViewGroup {

    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;
    private static final int TOUCH_STATE_ANIMATING = 4;

    /** Duration of slides and snaps in milliseconds. */
    public int scrollDuration = 300;
    public int touchState = TOUCH_STATE_REST;
    /** Scroll position that shows the current child at the left edge. */
    public int currentChildLeft;
    protected int currentIndex;
    /** Width of all children side by side, gaps included. */
    protected int contentWidth;
    /** Whether a scroll may run past the ends, to bounce back. */
    public boolean bounceEnabled = true;
    /** Set while a fling runs, so that hitting an end bounces. */
    public boolean bounceActive;
    public SlideScroller2 settler;
    public SnapBackScroller snapBackScroller;

    private SineBounceScroller bounceScroller;
    private FlingScroller flingScroller;
    private ScrollListener scrollListener;
    private VelocityTracker velocityTracker;
    private float lastMotionX;
    private final int touchSlop;
    private final int minimumVelocity;
    private final int childGap;

    public MySlideView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
        childGap = (int) (16 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    public int getChildGap() {
        return childGap;
    }

    public int getCurrentChildIndex() {
        return currentIndex;
    }

    public void setCurrentChildIndex(int index) {
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        currentIndex = index;
        currentChildLeft = getChildAt(index).getLeft();
        if (scrollListener != null) {
            scrollListener.onPageSelected(this, index);
        }
    }

    /** Shows the child at once, with no animation. */
    public void snapToChild(int index) {
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        setCurrentChildIndex(index);
        scrollTo(currentChildLeft, 0);
    }

    /**
     * Scrolls by dx, kept within the ends (plus a quarter page while bouncing is enabled). True
     * when the scroll was cut at an end.
     */
    public boolean scrollByClamped(int dx, int dy) {
        int allowance = bounceEnabled ? getVisibleWidth(this) / 4 : 0;
        int target = getScrollX() + dx;
        int min = -allowance;
        int max = getMaxScroll() + allowance;
        boolean clamped = false;
        if (target < min) {
            target = min;
            clamped = true;
        } else if (target > max) {
            target = max;
            clamped = true;
        }
        scrollByOffset(target - getScrollX(), dy);
        return clamped;
    }

    /** Scrolls by dx with no limit. */
    public void scrollByOffset(int dx, int dy) {
        scrollBy(dx, 0);
        if (scrollListener != null) {
            scrollListener.onPageScrolled(this, currentIndex, getScrollX() - currentChildLeft);
        }
    }

    /** A scroll changed state; at rest (0) the page nearest the middle becomes the current one. */
    public void setScrollState(int state) {
        if (state == TOUCH_STATE_REST) {
            bounceActive = false;
            int nearest = findNearestChild();
            if (nearest >= 0 && nearest != currentIndex) {
                setCurrentChildIndex(nearest);
            }
        }
    }

    private int getMaxScroll() {
        return Math.max(0, contentWidth - getVisibleWidth(this));
    }

    private int findNearestChild() {
        int center = getScrollX() + getWidth() / 2;
        int nearest = -1;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int distance = Math.abs((child.getLeft() + child.getRight()) / 2 - center);
            if (distance < best) {
                best = distance;
                nearest = i;
            }
        }
        return nearest;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int offset = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i == currentIndex) {
                currentChildLeft = offset;
            }
            if (child.getVisibility() != GONE) {
                child.layout(offset, getPaddingTop(), offset + child.getMeasuredWidth(),
                        getPaddingTop() + child.getMeasuredHeight());
                offset += child.getMeasuredWidth() + childGap;
            }
        }
        contentWidth = Math.max(0, offset - childGap);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastMotionX = ev.getX();
            if (touchState == TOUCH_STATE_ANIMATING) {
                // A touch stops a running animation and takes the strip over.
                touchState = TOUCH_STATE_SCROLLING;
            } else {
                touchState = TOUCH_STATE_REST;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (Math.abs(ev.getX() - lastMotionX) > touchSlop) {
                touchState = TOUCH_STATE_SCROLLING;
                lastMotionX = ev.getX();
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (touchState != TOUCH_STATE_SCROLLING) {
                touchState = TOUCH_STATE_REST;
            }
            break;
        }
        return touchState == TOUCH_STATE_SCROLLING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastMotionX = ev.getX();
            if (touchState == TOUCH_STATE_ANIMATING) {
                touchState = TOUCH_STATE_SCROLLING;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (touchState != TOUCH_STATE_SCROLLING && Math.abs(ev.getX() - lastMotionX) > touchSlop) {
                touchState = TOUCH_STATE_SCROLLING;
                lastMotionX = ev.getX();
            }
            if (touchState == TOUCH_STATE_SCROLLING) {
                int dx = (int) (lastMotionX - ev.getX());
                lastMotionX = ev.getX();
                scrollByClamped(dx, 0);
            }
            break;
        case MotionEvent.ACTION_UP:
            if (touchState == TOUCH_STATE_SCROLLING) {
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getXVelocity();
                if (Math.abs(velocity) > minimumVelocity) {
                    if (flingScroller == null) {
                        flingScroller = new FlingScroller(this);
                    }
                    bounceActive = true;
                    // The fling travels as far as the finger would in a third of a second.
                    flingScroller.startFling(-velocity / 3, scrollDuration);
                } else {
                    snapToDestination(this);
                }
            } else {
                touchState = TOUCH_STATE_REST;
            }
            releaseVelocityTracker();
            break;
        case MotionEvent.ACTION_CANCEL:
            if (touchState == TOUCH_STATE_SCROLLING) {
                snapToDestination(this);
            }
            releaseVelocityTracker();
            break;
        }
        return true;
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    public static int getTouchState(MySlideView2 view) {
        return view.touchState;
    }

    public static void setTouchState(MySlideView2 view, int state) {
        view.touchState = state;
    }

    public static int getScrollDuration(MySlideView2 view) {
        return view.scrollDuration;
    }

    /** Width inside the paddings. */
    public static int getVisibleWidth(MySlideView2 view) {
        return view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
    }

    /** How far the scroll is past an end: below 0 before the first page, above 0 after the last. */
    public static int getOverScrollOffset(MySlideView2 view) {
        int scrollX = view.getScrollX();
        if (scrollX < 0) {
            return scrollX;
        }
        int max = view.getMaxScroll();
        return scrollX > max ? scrollX - max : 0;
    }

    /** The scroll that brings an overscrolled strip back to its end. */
    public static int getBounceDistance(MySlideView2 view) {
        return -getOverScrollOffset(view);
    }

    /** The scroll left to the page nearest the middle. */
    public static int getRemainingScroll(MySlideView2 view) {
        int nearest = view.findNearestChild();
        return nearest < 0 ? 0 : view.getChildAt(nearest).getLeft() - view.getScrollX();
    }

    /** Slides to the page nearest the middle and makes it the current one. */
    public static void snapToDestination(MySlideView2 view) {
        int nearest = view.findNearestChild();
        if (nearest < 0) {
            view.touchState = -1;
            view.setScrollState(TOUCH_STATE_REST);
            return;
        }
        int remaining = getRemainingScroll(view);
        view.setCurrentChildIndex(nearest);
        if (view.settler == null) {
            view.settler = new SlideScroller2(view);
        }
        view.settler.smoothScrollBy(remaining);
    }

    public static SineBounceScroller getBounceScroller(MySlideView2 view) {
        return view.bounceScroller;
    }

    public static void setBounceScroller(MySlideView2 view, SineBounceScroller scroller) {
        view.bounceScroller = scroller;
    }

    public static SlideScroller2 getSlideScroller(MySlideView2 view) {
        return view.settler;
    }

    public static void setSlideScroller(MySlideView2 view, SlideScroller2 scroller) {
        view.settler = scroller;
    }
}
