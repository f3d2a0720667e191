package com.melmeren.launcher.component.choiceapps.appsview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.melmeren.launcher.CellLayout;
import com.melmeren.launcher.R;

import java.util.List;
import java.util.Observer;

import unnamed.GestureCallback;
import unnamed.LauncherPreferences;

/**
 * Horizontal pager of the app choosers. Each child is one page, a drawer-sized CellLayout filled
 * row by row with the views handed to addPageViews; a swipe moves one page and snaps.
 */
public class PagedAppsScrollView extends ViewGroup {
    /**
     * A fling faster than this (pixels per second) moves to the next page whatever the distance.
     */
    private static final int SNAP_VELOCITY = 600;
    private static final int PAGE_SNAP_DURATION = 300;

    private final Scroller scroller;
    private final int touchSlop;
    private final int maximumVelocity;
    private VelocityTracker velocityTracker;
    private float lastMotionX;
    private boolean dragging;
    private int currentScreen;
    private int nextScreen = -1;
    private Observer drawObserver;
    private GestureCallback pageSwitchListener;

    public PagedAppsScrollView(Context context) {
        this(context, null);
    }

    public PagedAppsScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagedAppsScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Icons on one page: the drawer's grid (columns x rows from the settings).
     */
    public int getPageItemCount() {
        int[] layout = LauncherPreferences.getDrawerLayout(getContext());
        return layout[0] * layout[1];
    }

    public int getItemsPerPage() {
        return getPageItemCount();
    }

    /**
     * Appends one page holding the views, placed row by row from the top-left cell.
     */
    public void addPageViews(List<View> views) {
        CellLayout page = (CellLayout) LayoutInflater.from(getContext()).inflate(R.layout.drawer_apps_screen, this, false);
        int countX = Math.max(1, page.getCountX());
        for (int i = 0; i < views.size(); i++) {
            page.addView(views.get(i), new CellLayout.LayoutParams(i % countX, i / countX, 1, 1));
        }
        addView(page);
    }

    /**
     * True while a finger drags the pages or a snap is still running.
     */
    public boolean isScrolling() {
        return dragging || !scroller.isFinished();
    }

    /**
     * True while the pages move or a new page still waits for its layout.
     */
    public boolean isBusy() {
        return isScrolling() || isLayoutRequested();
    }

    /**
     * The observer hears update(null, null) after every draw (the choosers then add the next
     * batch of icons).
     */
    public void setDrawObserver(Observer observer) {
        this.drawObserver = observer;
    }

    public void setCurrentScreen(int screen) {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        int last = Math.max(0, getChildCount() - 1);
        currentScreen = Math.max(0, Math.min(screen, last));
        nextScreen = -1;
        scrollTo(currentScreen * getWidth(), 0);
        invalidate();
    }

    public int getCurrentScreen() {
        return currentScreen;
    }

    /**
     * The listener hears onSwapped(from, to) each time another page settles.
     */
    public void setPageSwitchListener(GestureCallback listener) {
        this.pageSwitchListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(i * width, 0, (i + 1) * width, height);
        }
        if (changed && scroller.isFinished()) {
            scrollTo(currentScreen * width, 0);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (drawObserver != null) {
            drawObserver.update(null, null);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        } else if (nextScreen != -1) {
            int from = currentScreen;
            currentScreen = nextScreen;
            nextScreen = -1;
            if (from != currentScreen && pageSwitchListener != null) {
                pageSwitchListener.onSwapped(from, currentScreen);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            lastMotionX = ev.getX();
            // A touch during a snap takes the pages over at once.
            dragging = !scroller.isFinished();
            break;
        case MotionEvent.ACTION_MOVE:
            if (!dragging && Math.abs(ev.getX() - lastMotionX) > touchSlop) {
                dragging = true;
                lastMotionX = ev.getX();
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            dragging = false;
            break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            lastMotionX = ev.getX();
            break;
        case MotionEvent.ACTION_MOVE:
            float x = ev.getX();
            if (!dragging && Math.abs(x - lastMotionX) > touchSlop) {
                dragging = true;
                lastMotionX = x;
            }
            if (dragging) {
                int maxScroll = Math.max(0, (getChildCount() - 1) * getWidth());
                int target = (int) (getScrollX() + lastMotionX - x);
                scrollTo(Math.max(0, Math.min(target, maxScroll)), 0);
                lastMotionX = x;
            }
            break;
        case MotionEvent.ACTION_UP:
            if (dragging) {
                velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                int velocity = (int) velocityTracker.getXVelocity();
                int width = Math.max(1, getWidth());
                int screen = (getScrollX() + width / 2) / width;
                if (velocity > SNAP_VELOCITY && currentScreen > 0) {
                    screen = currentScreen - 1;
                } else if (velocity < -SNAP_VELOCITY && currentScreen < getChildCount() - 1) {
                    screen = currentScreen + 1;
                }
                snapToScreen(screen);
            }
            endTouch();
            break;
        case MotionEvent.ACTION_CANCEL:
            if (dragging) {
                snapToScreen(currentScreen);
            }
            endTouch();
            break;
        }
        return true;
    }

    private void endTouch() {
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void snapToScreen(int screen) {
        screen = Math.max(0, Math.min(screen, getChildCount() - 1));
        nextScreen = screen;
        int delta = screen * getWidth() - getScrollX();
        scroller.startScroll(getScrollX(), 0, delta, 0, PAGE_SNAP_DURATION);
        invalidate();
    }
}
