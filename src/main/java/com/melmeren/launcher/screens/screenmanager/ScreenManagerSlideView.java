/*
 * Horizontal pager for screen-manager pages that lays its children side by side and changes page
 * only through scrollToPrevious and scrollToNext, since it takes no touch input. A page change
 * computes a pixel offset from the page width plus the child gap and hands it to a SlideScroller.
 * onLayout places the children and snaps to the current one only while needsRelayout is set, which
 * ScreenManagerLayout.enterMode requests each time the manager opens.
 */
package com.melmeren.launcher.screens.screenmanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melmeren.launcher.ui.components.MySlideView2;

import unnamed.PageMetrics;
import unnamed.SlideScroller;

public class ScreenManagerSlideView extends MySlideView2 {
    private SlideScroller scroller;
    private int pageCount;
    private int scrollOffset;
    /**
     * 500 ms, read through getDuration and getScrollDuration.
     */
    private int scrollDuration = 500;
    /**
     * True at construction and after setRelayout(true); the next onLayout snaps to the current
     * child and clears it.
     */
    private boolean needsRelayout = true;

    /**
     * Static accessors read and write the inherited touchState field from outside.
     */
    public static void setScrollPosition(ScreenManagerSlideView v, int position) {
        v.touchState = position;
    }

    public static int getScrollPosition(ScreenManagerSlideView v) {
        return v.touchState;
    }

    public ScreenManagerSlideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static int getDuration(ScreenManagerSlideView v) {
        return v.scrollDuration;
    }

    public ScreenManagerSlideView(Context context) {
        this(context, null);
    }

    public ScreenManagerSlideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Returning false from both handlers means this view never intercepts or consumes a touch.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Does nothing on the first page, as scrollToNext does on the last.
     */
    public void scrollToPrevious() {
        if (currentIndex > 0)
            scrollToPage(currentIndex - 1);
    }

    public void scrollToNext() {
        if (currentIndex < getChildCount() - 1)
            scrollToPage(currentIndex + 1);
    }

    /**
     * The offset is the page difference times the page width plus the gap: with width 720 and gap
     * 20, one page forward is 740. The scroller is created on first use, and the current index
     * changes at once, before the slide ends.
     */
    private void scrollToPage(int pageIndex) {
        int offset = pageOffset(pageIndex - currentIndex);
        if (scroller == null)
            scroller = new SlideScroller(this);
        scroller.startSlide(offset);
        setCurrentChildIndex(pageIndex);
    }

    private int pageOffset(int page) {
        PageMetrics metrics = new PageMetrics(this);
        return page * (metrics.currentWidth + getChildGap());
    }

    public int getScrollDuration() {
        return scrollDuration;
    }

    /**
     * Visible children are placed left to right at their measured size, separated by getChildGap,
     * and GONE children take no space. Example: two 720 px children with gap 20 sit at 0 and 740,
     * and contentWidth becomes 1460.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int gap = getChildGap();
        int offset = 0;
        int screenCount = getChildCount();
        for (int i = 0; i < screenCount; i++) {
            final View child = getChildAt(i);
            if (i == getCurrentChildIndex()) {
                // Recorded before the visibility test, so a GONE current child gets the left edge
                // of the next visible child.
                currentChildLeft = offset;
            }

            if (child.getVisibility() != GONE) {
                final int childWidth = child.getMeasuredWidth();
                child.layout(offset, 0, offset + childWidth, child.getMeasuredHeight());
                offset += childWidth + gap;
            }
        }

        this.contentWidth = offset - gap;
        if (needsRelayout) {
            snapToChild(getCurrentChildIndex());
            needsRelayout = false;
        }
    }

    public void setRelayout(boolean scodeRelayout) {
        needsRelayout = scodeRelayout;
    }
}
