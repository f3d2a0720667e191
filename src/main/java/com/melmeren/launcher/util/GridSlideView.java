/*
 * Arranges child views in a grid of cellCountX by cellCountY cells per screen, with screens placed
 * side by side horizontally or stacked vertically, and pages between them by touch. onMeasure and
 * onLayout size and place children purely by index, so child i lands on screen i / (cellCountX *
 * cellCountY). Touch moves scroll the view directly; on release the Scroller animates to a screen
 * chosen from the fling velocity or the nearest screen, and computeScroll drives that animation
 * frame by frame. currentScreen, lastNotifiedScreen and screenCount are shared by the scroll, snap
 * and draw paths, and dispatchDraw draws at most the current screen and one partly visible
 * neighbour.
 */
package com.melmeren.launcher.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import unnamed.OnScreenSwitchedListener;
import unnamed.OnScrollingListener;
import unnamed.StyleableAttrs;

public class GridSlideView extends ViewGroup {

    private VelocityTracker velocityTracker;

    /**
     * Fling speed in pixels per second (velocity is computed over 1000 ms) above which a release
     * moves one screen regardless of how far the drag went.
     */
    private static final int SNAP_VELOCITY = 300;
    protected int cellPaddingTop;
    protected int cellPaddingBottom;
    protected int cellPaddingLeft;
    protected int cellPaddingRight;

    /**
     * Active column count, copied from cellCounts[0] by updateCellCounts; it is a divisor in
     * layout, measure and drawing.
     */
    private int cellCountX;

    /**
     * Active row count, copied from cellCounts[1]; also used as a divisor.
     */
    private int cellCountY;
    // Resource id of the divider drawn between rows, 0 for none
    private int dividerResId;

    private OnScreenSwitchedListener screenSwitchedListener;
    private OnScrollingListener scrollingListener;

    private boolean horizontal = true;
    private Scroller scroller;
    // Set while a snap animation moves to a different screen
    private boolean screenChangePending = false;
    private int touchSlop;
    /**
     * Counts read from attributes, columns first (default 4) then rows (default 1); they take
     * effect only once updateCellCounts copies them.
     */
    protected int[] cellCounts;
    private float lastMotionX;
    private float lastMotionY;
    // 0 while resting, 1 while scrolling
    private int touchState = 0;
    // 0 measures children with the parent's specs, otherwise with one cell's size
    private int measureMode = 0;
    private int currentScreen = 0;

    /**
     * Last screen reported to screenSwitchedListener, so a drag reports each screen change once
     * instead of on every move event.
     */
    private int lastNotifiedScreen = 0;

    /**
     * Ceiling of child count over cells per screen; refreshed in onLayout and updateScreenCount,
     * and lazily by getScreenCount while it is 0.
     */
    private int screenCount = 0;

    public GridSlideView(Context context) {
        this(context, null);
    }

    public GridSlideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridSlideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a1 = context.obtainStyledAttributes(attrs, StyleableAttrs.CellLayout, defStyle, 0);
        cellPaddingTop = a1.getDimensionPixelSize(2, 0);
        cellPaddingBottom = a1.getDimensionPixelSize(3, 0);
        cellPaddingLeft = a1.getDimensionPixelSize(4, 0);
        cellPaddingRight = a1.getDimensionPixelSize(5, 0);
        cellCounts = new int[2];
        cellCounts[0] = a1.getInt(6, 4);
        cellCounts[1] = a1.getInt(7, 1);
        a1.recycle();
        TypedArray a2 = context.obtainStyledAttributes(attrs, StyleableAttrs.GridSlideView, defStyle, 0);
        // Any non-zero attribute value collapses to measure mode 1.
        measureMode = a2.getInt(0, 0) == 0 ? 0 : 1;

        dividerResId = a2.getResourceId(1, 0);
        a2.recycle();
        initScroller(context);
        setAlwaysDrawnWithCacheEnabled(false);
        // Must run before any measure or layout, because cellCountX and cellCountY start at 0 and
        // are used as divisors.
        updateCellCounts();
    }

    private void initScroller(Context context) {
        setWillNotDraw(false);
        scroller = new Scroller(context);
        // Half the system touch slop, so a drag is taken from the children after a shorter move
        // than the platform default.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() / 2;
    }

    /**
     * Decides which axis screens are laid out along, which scroll offset is read and which
     * velocity component decides a fling; set it before layout.
     */
    public void setScrollOrietation(boolean isOrientationHorizontal) {
        horizontal = isOrientationHorizontal;
    }

    /**
     * Returns true only when cellCounts holds different values from the active counts; code that
     * edits cellCounts must call this and trigger a new layout for the change to show.
     */
    public boolean updateCellCounts() {
        int tempX = cellCounts[0];
        int tempY = cellCounts[1];
        boolean changed = false;
        if (tempX != cellCountX || tempY != cellCountY) {
            cellCountX = tempX;
            cellCountY = tempY;
            changed = true;
        }
        return changed;
    }

    public int getCellCountX() {
        return cellCountX;
    }

    public int getCellPaddingLeft() {
        return cellPaddingLeft;
    }

    public int getCellPaddingRight() {
        return cellPaddingRight;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getWidth();
        int height = getHeight();

        // Cell size excludes the paddings and integer division drops the remainder; for example
        // height 1000, paddings 20 and 20, 4 rows gives 240.
        int cellheight = (height - (cellPaddingTop + cellPaddingBottom)) / cellCountY;
        int cellwidth = (width - (cellPaddingLeft + cellPaddingRight)) / cellCountX;

        int contentPerScreen = cellCountX * cellCountY;
        int numContent = getChildCount();

        // Ceiling division: 10 children with 4 cells per screen is 2 full screens plus a
        // remainder, so 3 screens.
        screenCount = numContent % contentPerScreen == 0 ? numContent / contentPerScreen : numContent / contentPerScreen + 1;

        // Each child is centered in its cell; screens follow each other along the scroll direction
        for (int i = 0; i < numContent; i++) {
            View child = getChildAt(i);
            int screen = i / contentPerScreen;

            // Half the measured size, so each child is centered on its cell's midpoint.
            int childheight = child.getMeasuredHeight() / 2;
            int childwidth = child.getMeasuredWidth() / 2;
            // Each screen is offset by one full view width or height along the scroll axis.
            int top = (horizontal) ? cellPaddingTop : screen * height + cellPaddingTop;
            int left = (horizontal) ? screen * width + cellPaddingLeft : cellPaddingLeft;

            // Column is i % cellCountX and row is (i / cellCountX) % cellCountY; with 4 columns
            // and 2 rows, i = 9 is screen 1, column 1, row 0, and with cellwidth 100 and child
            // width 60 it spans 120 to 180 before the screen offset.
            int x = (int) (cellwidth * ((i % cellCountX) + 0.5) - childwidth);
            int y = (int) (cellheight * ((i / cellCountX % cellCountY) + 0.5) - childheight);

            int x1 = (int) (cellwidth * ((i % cellCountX) + 0.5) + childwidth);
            int y1 = (int) (childheight + cellheight * ((i / cellCountX % cellCountY) + 0.5));

            int xx = x + left;
            int yy = y + top;
            child.layout(xx, yy, left + x1, top + y1);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Cell sizes are derived by dividing the given sizes, which an unbounded spec cannot
        // supply.
        if (widthMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.UNSPECIFIED) {
            throw new RuntimeException("CellLayout cannot have UNSPECIFIED dimensions");
        }
        // Mode 0 gives every child the full parent spec; mode 1 gives one cell's share with the
        // parent's mode, for example 800 exact width over 4 columns measures each child at 200
        // exact.
        if (measureMode == 0) {
            measureChildren(widthMeasureSpec, heightMeasureSpec);
        } else {
            int childWidthSize = widthSize / this.cellCountX;
            int childHeightSize = heightSize / this.cellCountY;
            int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, widthMode);
            int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize, heightMode);
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            }
        }
    }

    @Override
    public void computeScroll() {
        // Runs each frame while a snap animation lasts; the pending switch is reported only after
        // the scroller finishes, so the listener hears the final screen once the page has settled.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            awakenScrollBars();
            postInvalidate();
            updateCurrentScreenFromScroll();
        } else if (screenChangePending && screenSwitchedListener != null) {
            screenChangePending = false;
            screenSwitchedListener.onScreenSwitched(this.currentScreen);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Progress is the scroll offset in screens, for example scrollX 1080 on a 720 wide view
        // reports 1.5.
        notifyScrollProgress(l, t);
    }

    @Override
    public int computeHorizontalScrollRange() {
        // Range covers all screens; when scrolled past either end it is stretched by the
        // overshoot, for example scrollX -50 adds 50, so the scroll bar still fits.
        final int contentWidth = getWidth() - getPaddingLeft() + getPaddingRight();
        int scrollRange = screenCount * contentWidth;
        final int scrollX = mScrollX;
        if (scrollX < 0) {
            scrollRange -= scrollX;
        } else if (scrollX + contentWidth > scrollRange) {
            scrollRange = scrollX + contentWidth;
        }
        return scrollRange;
    }

    @Override
    public int computeVerticalScrollRange() {
        final int contentHeight = this.getHeight() - this.getPaddingTop() + this.getPaddingBottom();
        int scrollRange = screenCount * contentHeight;
        final int scrollY = this.mScrollY;
        if (scrollY < 0) {
            scrollRange -= scrollY;
        } else if (scrollY + contentHeight > scrollRange) {
            scrollRange = scrollY + contentHeight;
        }
        return scrollRange;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        boolean result = false;
        // Once a drag is under way, further moves go straight to onTouchEvent without re-checking
        // the slop.
        if ((action == MotionEvent.ACTION_MOVE) && (touchState != 0)) {
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastMotionX = x;
                lastMotionY = y;
                // A down while a snap animation is still running is captured at once, letting the
                // user catch the moving page.
                touchState = scroller.isFinished() ? 0 : 1;
                break;

            case MotionEvent.ACTION_MOVE:
                int diff = 0;
                if (horizontal) {
                    diff = Math.abs((int) (x - lastMotionX));
                } else {
                    diff = Math.abs((int) (y - lastMotionY));
                }
                // Only movement along the scroll axis counts, so a cross-axis drag stays with the
                // child.
                result = diff > touchSlop;

                if (result) {
                    touchState = 1;
                    lastMotionX = x;
                    lastMotionY = y;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touchState = 0;

                break;
        }
        // Returning true hands the rest of the gesture to onTouchEvent.
        return touchState != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event feeds the velocity tracker, which is created on the first event and released
        // on ACTION_UP.
        addVelocityTrackerEvent(event);
        final int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Stops any running snap so the finger takes over from the current offset.
                abortScroll();
                lastMotionX = x;
                lastMotionY = y;
                break;

            case MotionEvent.ACTION_MOVE:
                // Deltas are taken from the previous event and then consumed; scrolling by the
                // negated delta moves the content with the finger.
                int dx = (int) (x - lastMotionX);
                int dy = (int) (y - lastMotionY);
                lastMotionX = x;
                lastMotionY = y;
                if (horizontal) {
                    scrollBy(-dx, 0);
                } else {
                    scrollBy(0, -dy);
                }
                // Lets the listener hear a screen change during the drag, as soon as the middle of
                // a screen is passed.
                updateCurrentScreenFromScroll();
                break;
            case MotionEvent.ACTION_CANCEL:
                snapToDestination();
                touchState = 0;
                break;
            case MotionEvent.ACTION_UP:
                final VelocityTracker tracker = velocityTracker;
                // Positive velocity means the finger moved right or down, which goes back one
                // screen; snapToScreen clamps the target, so a fling past the first or last screen
                // stays put.
                tracker.computeCurrentVelocity(1000);
                float velocityX;
                if (horizontal) {
                    velocityX = tracker.getXVelocity();
                } else {
                    velocityX = tracker.getYVelocity();
                }
                if (velocityX > SNAP_VELOCITY) {
                    snapToScreen(this.currentScreen - 1);
                } else if (velocityX < -SNAP_VELOCITY) {
                    snapToScreen(this.currentScreen + 1);
                } else {
                    // A slow release snaps to whichever screen covers most of the view.
                    snapToDestination();
                }
                recycleVelocityTracker();
                touchState = 0;
                break;
        }
        return true;
    }

    private void addVelocityTrackerEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            try {
                velocityTracker.recycle();
            } catch (Throwable e) {
            }
            velocityTracker = null;
        }
    }

    private void updateCurrentScreenFromScroll() {
        int screen = 0;
        if (horizontal) {
            final int screenWidth = getWidth();
            // Adding half a screen before dividing rounds to the nearest screen; width 720 and
            // scrollX 400 gives (400 + 360) / 720 = 1.
            screen = (mScrollX + screenWidth / 2) / screenWidth;
        } else {
            final int screenHeight = getHeight();
            screen = (mScrollY + screenHeight / 2) / screenHeight;
        }
        // Screens outside the valid range, as reached by overscroll, are not reported.
        if (screen >= 0 && screen <= getScreenCount() - 1 && screen != this.lastNotifiedScreen
                && screenSwitchedListener != null) {
            screenSwitchedListener.onScreenSwitched(screen);
            this.lastNotifiedScreen = screen;
        }
    }

    public void notifyScrollProgress(int l, int t) {
        final int screenWidth = getWidth();
        final int screenHeight = getHeight();
        if (scrollingListener != null) {
            if (horizontal) {
                scrollingListener.onScrolling((float) l / screenWidth);
            } else {
                scrollingListener.onScrolling((float) t / screenHeight);
            }
        }
    }

    private void abortScroll() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
    }

    private void snapToScreen(int whichScreen) {
        whichScreen = Math.max(whichScreen, 0);
        whichScreen = Math.min(whichScreen, this.screenCount - 1);
        // A notification is only queued when the target differs from the current screen;
        // computeScroll delivers it when the animation ends.
        screenChangePending = this.currentScreen != whichScreen;
        this.currentScreen = whichScreen;
        // The target is recorded up front, so frame updates do not report it a second time.
        this.lastNotifiedScreen = whichScreen;
        int moveDistance = 0;
        int currentDate = 0;
        if (horizontal) {
            currentDate = mScrollX;
            moveDistance = whichScreen * getWidth() - currentDate;
            // Duration is twice the distance in milliseconds, so moving 360 pixels takes 720 ms.
            scroller.startScroll(currentDate, 0, moveDistance, 0, Math.abs(moveDistance) * 2);
        } else {
            currentDate = mScrollY;
            moveDistance = whichScreen * getHeight() - currentDate;
            scroller.startScroll(0, currentDate, 0, moveDistance, Math.abs(moveDistance) * 2);
        }
        // Invalidating starts the draw cycle that calls computeScroll and steps the animation.
        invalidate();
    }

    private void snapToDestination() {
        if (horizontal) {
            final int screenWidth = getWidth();
            snapToScreen((mScrollX + screenWidth / 2) / screenWidth);
        } else {
            final int screenHeight = getHeight();
            snapToScreen((mScrollY + screenHeight / 2) / screenHeight);
        }
    }

    /**
     * Jumps with no animation and without calling the screen switched listener; the target is
     * clamped to the existing screens.
     */
    public void setCurrentScreen(int whichScreen) {
        abortScroll();
        whichScreen = Math.max(whichScreen, 0);
        whichScreen = Math.min(whichScreen, getScreenCount() - 1);
        if (horizontal) {
            scrollTo(whichScreen * getWidth(), 0);
        } else {
            scrollTo(0, whichScreen * getHeight());
        }
        this.currentScreen = whichScreen;
        this.lastNotifiedScreen = whichScreen;
    }

    public int getCurrentScreen() {
        return this.currentScreen;
    }

    /**
     * With no children the count stays 0 and is recomputed on every call.
     */
    public int getScreenCount() {
        if (this.screenCount == 0) {
            int contentPerScreen = cellCountX * cellCountY;
            int numContent = getChildCount();
            this.screenCount = numContent % contentPerScreen == 0 ? numContent / contentPerScreen : numContent / contentPerScreen + 1;
        }
        return this.screenCount;
    }


    private void updateScreenCount() {
        int contentPerScreen = cellCountX * cellCountY;
        int numContent = getChildCount();
        this.screenCount = numContent % contentPerScreen == 0 ? numContent / contentPerScreen : numContent / contentPerScreen + 1;
    }

    public void setOnScreenSwitchedListener(OnScreenSwitchedListener listener) {
        screenSwitchedListener = listener;
    }

    public void setOnScrollingListener(OnScrollingListener xx) {
        scrollingListener = xx;
    }

    /**
     * Copies the list before adding, then recounts screens and returns to the first screen.
     */
    public void setViews(List<? extends View> view) {
        removeAllViews();
        ArrayList<? extends View> temp = new ArrayList<>(view);
        for (View child : temp) {
            addView(child);
        }
        updateScreenCount();
        setCurrentScreen(0);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        final long drawingTime = getDrawingTime();
        final int current = this.currentScreen;
        // With no valid current screen nothing is drawn.
        if (current < 0 || current >= getScreenCount()) {
            return;
        }

        drawScreen(canvas, current, drawingTime);

        // While scrolling, the neighbouring screen is partly visible as well
        int uncontainedScreen = 0;
        if (horizontal) {
            final int screenWidth = getWidth();
            uncontainedScreen = this.mScrollX / screenWidth ;
            if (mScrollX % screenWidth != 0 && uncontainedScreen == current) {
                uncontainedScreen++;
            }
        } else {
            final int screenHeight = getHeight();
            uncontainedScreen = this.mScrollY / screenHeight ;
            if (mScrollY % screenHeight != 0 && uncontainedScreen == current) {
                uncontainedScreen++;
            }
        }
        if (uncontainedScreen >= 0 && uncontainedScreen < getScreenCount() && uncontainedScreen != current) {
            drawScreen(canvas, uncontainedScreen, drawingTime);
        }
    }

    private void drawScreen(Canvas canvasScreen, int screen, long drawingTime) {
        ArrayList<View> contentViews = getChildrenOfScreen(screen);
        for (View child : contentViews) {
            drawChild(canvasScreen, child, drawingTime);
        }
        if (this.dividerResId != 0) {
            // The divider drawable is loaded from resources on every draw of a screen.
            Drawable drawable = getContext().getResources().getDrawable(this.dividerResId);
            int screenWidth = getWidth();
            int screenHeight = getHeight();
            int contentPerScreen = cellCountX * cellCountY;
            int my = drawable.getIntrinsicHeight();
            int cellHeight = (screenHeight - (cellPaddingTop + cellPaddingBottom)) / cellCountY;
            // Number of dividers: between all rows, or only between filled rows on the last screen
            int realHor = screen < this.screenCount - 1 ? cellCountY - 1 : (getChildCount() - screen * contentPerScreen) / cellCountX -
                    ((getChildCount() - contentPerScreen * screen) % cellCountX == 0 ? 1 : 0);
            for (int i = 1; i <= realHor; i++) {
                // Dividers are offset to the screen's origin along the scroll axis, centered on
                // each row boundary and inset 2 pixels at each end.
                int dragLeft = (horizontal) ? 0 : screenHeight * screen;
                int top = i * cellHeight + this.cellPaddingTop + dragLeft;
                int offsetX = (horizontal) ? screenWidth * screen : 0;
                int x = this.cellPaddingLeft + offsetX;
                drawable.setBounds(x + 2, top - my / 2, x + screenWidth - 2, top + my / 2);
                drawable.draw(canvasScreen);
            }
        }
    }

    /**
     * Collects the children with indices from screen * cellsPerScreen up to the next screen's
     * first index, stopping at the child count, so a screen past the end yields an empty list.
     */
    private ArrayList<View> getChildrenOfScreen(int screen) {
        int contentPerScreen = cellCountX * cellCountY;
        int numContent = getChildCount();
        ArrayList<View> views = new ArrayList<View>();
        for (int i = screen * contentPerScreen; (i < screen * contentPerScreen + contentPerScreen) &&
                i < numContent; i++) {
            View child = getChildAt(i);
            views.add(child);
        }
        return views;
    }
}
