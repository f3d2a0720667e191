package com.melmeren.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.Scroller;

import com.melmeren.launcher.features.folder.UserFolder;

import java.util.List;
import java.util.Random;

import unnamed.DragController;
import unnamed.LauncherPreferences;
import unnamed.TransformCache;
import unnamed.TransitionEffect;
import unnamed.ViewCacheHandler;
import unnamed.WorkspaceCacheUpdater;

/**
 * Horizontal pager of CellLayout pages, the base of the home workspace and of the drawer's app
 * pages. Page i lies at x = i * width; a horizontal swipe drags the pages with the finger and a
 * release settles on a page (a fling goes to the neighbour in its direction). With loop enabled
 * the first page follows the last. While pages move, their drawing caches are on and the
 * transition effect chosen for this pager draws the cells of the moving pages.
 * Subclasses feed their onTouchEvent to handleTouchEvent.
 */
public abstract class AbstractWorkspace extends ViewGroup {

    /** No page change pending (-1 is a real target: the last page reached by looping). */
    protected static final int INVALID_SCREEN = Integer.MIN_VALUE;

    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;

    /** A release faster than this (dp per second) goes to the neighbouring page. */
    private static final int SNAP_VELOCITY_DP = 400;
    /** While an item is dragged, a horizontal fling this fast (dp per second) turns the page. */
    private static final int DRAG_FLING_VELOCITY_DP = 1500;
    private static final int MAX_SNAP_DURATION = 400;

    /** Random effect: the effect is picked anew for every page change. */
    private static final int RANDOM_EFFECT_ID = 1;

    protected Launcher launcher;
    protected DragController dragController;
    protected int mode;
    protected int currentScreen;
    protected int nextScreen = INVALID_SCREEN;
    protected ViewCacheHandler iconCache;

    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int maximumVelocity;
    private final int snapVelocity;
    private final int dragFlingVelocity;
    private int touchState = TOUCH_STATE_REST;
    private float lastMotionX;
    private float lastMotionY;
    private float downMotionX;
    private boolean dragFlingDone;
    private int scrollDirection;
    private boolean firstLayout = true;

    private int transitionType;
    private int transitionEffectId;
    private boolean randomEffect;
    private final Random random = new Random();

    /**
     * Moves the settling pages on every animation frame, so a settle also ends when nothing
     * draws the pager (drawing calls computeScroll too).
     */
    private final Runnable settleStep = new Runnable() {
        @Override
        public void run() {
            computeScroll();
            if (!scroller.isFinished() || nextScreen != INVALID_SCREEN) {
                postOnAnimation(this);
            }
        }
    };

    private UserFolder openFolder;
    private View touchedView;

    public AbstractWorkspace(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbstractWorkspace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context, new DecelerateInterpolator());
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
        final float density = context.getResources().getDisplayMetrics().density;
        snapVelocity = (int) (SNAP_VELOCITY_DP * density);
        dragFlingVelocity = (int) (DRAG_FLING_VELOCITY_DP * density);
        iconCache = new WorkspaceCacheUpdater(this, this);
        setHapticFeedbackEnabled(false);
        setStaticTransformationsEnabled(true);
    }

    /**
     * Cache mode 1 (no effect: pages slide whole) caches each page as one picture outside edit
     * mode; with an effect the cells are drawn one by one, so the cells are cached instead.
     */
    public static int getCacheMode(AbstractWorkspace workspace) {
        return TransformCache.getEffect(workspace.transitionEffectId) == null ? 1 : 0;
    }

    // ---- parts given by the launcher ----

    public void setLauncher(Launcher launcher) {
        this.launcher = launcher;
    }

    public void setDragController(DragController dragController) {
        this.dragController = dragController;
    }

    public DragController getDragController() {
        return dragController;
    }

    // ---- what subclasses decide ----

    /**
     * Reads this pager's transition preference into setScreenTransitionType.
     */
    protected abstract void applyTransitionType();

    public abstract void addEmptyScreen();

    public abstract void drawBackground(Canvas canvas, float scale, Paint antiAliasPaint);

    public abstract void drawScreenBackground(Canvas canvas, float scale, int offsetY, Paint antiAliasPaint);

    /**
     * True while drag callbacks must do nothing (e.g. the pager is hidden).
     */
    public boolean isDragBlocked() {
        return false;
    }

    protected boolean isDragging() {
        return dragController != null && dragController.isDragging();
    }

    /**
     * The view of this pager being dragged, if any.
     */
    public View getDragView() {
        return null;
    }

    protected boolean isLoopEnabled() {
        return false;
    }

    /**
     * Whether a settle may go to screen (velocity is the release speed, 0 for a plain settle).
     */
    protected boolean canScrollTo(int screen, int velocity) {
        return isLoopEnabled() || (screen >= 0 && screen < getChildCount());
    }

    /**
     * Called when the pager has settled on a new page.
     */
    protected void onScreenChanged(int screen) {
    }

    // ---- pages ----

    public int getCurrentScreen() {
        return currentScreen;
    }

    /**
     * Shows screen at once, with no animation.
     */
    public void setCurrentScreen(int screen) {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        final int count = getChildCount();
        if (count == 0) {
            currentScreen = 0;
            return;
        }
        final int newScreen = Math.max(0, Math.min(screen, count - 1));
        final boolean changed = newScreen != currentScreen;
        currentScreen = newScreen;
        nextScreen = INVALID_SCREEN;
        scrollTo(currentScreen * getWidth(), 0);
        scrollDirection = 0;
        invalidate();
        if (changed) {
            onScreenChanged(currentScreen);
        }
    }

    /**
     * Scrolls to screen; with loop enabled, one past either end is the page on the other end.
     */
    public void snapToScreen(int screen) {
        snapToScreen(screen, 0);
    }

    private void snapToScreen(int whichScreen, int velocity) {
        final int count = getChildCount();
        if (count == 0) {
            return;
        }
        if (isLoopEnabled() && count > 1) {
            whichScreen = Math.max(-1, Math.min(whichScreen, count));
        } else {
            whichScreen = Math.max(0, Math.min(whichScreen, count - 1));
        }
        if (whichScreen != currentScreen && randomEffect) {
            pickRandomEffect();
        }
        nextScreen = whichScreen;
        final View focused = getFocusedChild();
        if (focused != null && whichScreen != currentScreen && focused == getChildAt(currentScreen)) {
            focused.clearFocus();
        }
        final int newX = whichScreen * getWidth();
        final int delta = newX - getScrollX();
        scrollDirection = delta > 0 ? 1 : (delta < 0 ? -1 : scrollDirection);
        int duration = getWidth() > 0 ? Math.abs(delta) * MAX_SNAP_DURATION / getWidth() : 0;
        if (velocity != 0) {
            duration = Math.min(duration, Math.max(150, Math.abs(delta) * 1000 / Math.abs(velocity) * 2));
        }
        duration = Math.min(Math.max(duration, 0), MAX_SNAP_DURATION);
        iconCache.sendEmptyMessage(0);
        scroller.startScroll(getScrollX(), 0, delta, 0, duration);
        invalidate();
        removeCallbacks(settleStep);
        postOnAnimation(settleStep);
    }

    private void snapToDestination() {
        final int width = getWidth();
        if (width == 0) {
            return;
        }
        final int screen = (int) Math.floor((getScrollX() + width / 2f) / width);
        snapToScreen(canScrollTo(screen, 0) ? screen : currentScreen);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        } else if (nextScreen != INVALID_SCREEN) {
            final int count = getChildCount();
            int screen = nextScreen;
            if (screen < 0) {
                screen = count - 1;
            } else if (screen >= count) {
                screen = 0;
            }
            nextScreen = INVALID_SCREEN;
            final boolean changed = screen != currentScreen;
            currentScreen = screen;
            scrollTo(currentScreen * getWidth(), 0);
            scrollDirection = 0;
            iconCache.sendEmptyMessage(0);
            if (changed) {
                onScreenChanged(currentScreen);
            }
        }
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        if (this.mode != mode) {
            this.mode = mode;
            for (int i = getChildCount() - 1; i >= 0; i--) {
                ((CellLayout) getChildAt(i)).setMode(mode);
            }
        }
    }

    /**
     * Mode 1 is the pager's edit mode (items show their remove control, nothing animates).
     */
    @Override
    public boolean isInEditMode() {
        return mode == 1;
    }

    /**
     * The transition preference value in use (the effect's index).
     */
    public int getCurrentKey() {
        return transitionType;
    }

    /**
     * The id of the effect pages are drawn with (0: plain sliding).
     */
    public int getTransitionEffectId() {
        return transitionEffectId;
    }

    public void setScreenTransitionType(int type) {
        transitionType = type;
        final TransitionEffect effect = TransformCache.get(type);
        randomEffect = effect != null && effect.id == RANDOM_EFFECT_ID;
        if (randomEffect) {
            pickRandomEffect();
        } else {
            transitionEffectId = effect != null ? effect.id : 0;
        }
    }

    /**
     * The random choice draws with one of the favourite effects, or plain sliding when none is
     * marked.
     */
    private void pickRandomEffect() {
        final List<Integer> favorites = LauncherPreferences.getFavoriteScreenTransformationTypes(getContext());
        TransitionEffect effect = null;
        if (!favorites.isEmpty()) {
            effect = TransformCache.get(favorites.get(random.nextInt(favorites.size())));
        }
        transitionEffectId = effect != null && effect.id != RANDOM_EFFECT_ID ? effect.id : 0;
    }

    public int getPageIndex(CellLayout page) {
        return indexOfChild(page);
    }

    public float getPageScale() {
        return 1.0f;
    }

    /**
     * How far the pager has moved past page pageIndex, in pages: 0 when it is shown, -1..1 while
     * it slides (negative: the page is to the right of the view).
     */
    public float getScrollProgress(CellLayout page, int pageIndex) {
        final int width = getWidth();
        if (width == 0) {
            return 0f;
        }
        int scrollX = getScrollX();
        final int count = getChildCount();
        if (isLoopEnabled() && count > 1) {
            if (pageIndex == 0 && scrollX > (count - 1) * width) {
                scrollX -= count * width;
            } else if (pageIndex == count - 1 && scrollX < 0) {
                scrollX += count * width;
            }
        }
        return (scrollX - pageIndex * width) / (float) width;
    }

    /**
     * 1 while moving toward later pages, -1 toward earlier ones, 0 at rest.
     */
    public int getScrollDirection() {
        return scrollDirection;
    }

    public boolean isScrolling() {
        return touchState == TOUCH_STATE_SCROLLING || !scroller.isFinished() || nextScreen != INVALID_SCREEN;
    }

    public boolean shouldUseChildCache() {
        return isScrolling();
    }

    /**
     * The page a drop goes to: the one being scrolled to, else the current one.
     */
    public View getTargetLayout() {
        final int screen = nextScreen != INVALID_SCREEN ? nextScreen : currentScreen;
        final int count = getChildCount();
        return getChildAt(Math.max(0, Math.min(count - 1, screen < 0 ? count - 1 : screen % Math.max(1, count))));
    }

    public void addInScreen(View child, int screen, int x, int y, int spanX, int spanY, boolean insert, boolean requestLayoutNow) {
        if (screen < 0 || screen >= getChildCount()) {
            return;
        }
        final CellLayout group = (CellLayout) getChildAt(screen);
        CellLayout.LayoutParams lp;
        if (child.getLayoutParams() instanceof CellLayout.LayoutParams) {
            lp = (CellLayout.LayoutParams) child.getLayoutParams();
            lp.cellX = x;
            lp.cellY = y;
            lp.cellHSpan = spanX;
            lp.cellVSpan = spanY;
            lp.isDragging = false;
            lp.needsMeasure = true;
        } else {
            lp = new CellLayout.LayoutParams(x, y, spanX, spanY);
        }
        group.addChildToCell(child, insert ? 0 : -1, lp, requestLayoutNow);
    }

    /**
     * relayout: pages lay their cells out again; clearCache: the pages' cache pictures are freed;
     * invalidateChildren: every cell is redrawn.
     */
    public void refreshChildren(boolean relayout, boolean clearCache, boolean invalidateChildren) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final CellLayout page = (CellLayout) getChildAt(i);
            if (relayout) {
                for (int j = page.getChildCount() - 1; j >= 0; j--) {
                    ((CellLayout.LayoutParams) page.getChildAt(j).getLayoutParams()).needsMeasure = true;
                }
                page.requestLayout();
            }
            if (invalidateChildren) {
                for (int j = page.getChildCount() - 1; j >= 0; j--) {
                    page.getChildAt(j).invalidate();
                }
            }
            page.invalidate();
        }
        if (clearCache) {
            iconCache.obtainMessage(1, 1, 0).sendToTarget();
        }
    }

    // ---- folders ----

    public UserFolder getOpenFolder() {
        return openFolder;
    }

    public void setOpenFolder(UserFolder folder) {
        openFolder = folder;
    }

    /**
     * Before a folder opens over the current page: any page movement stops on the current page.
     */
    public void prepareFolderOpen() {
        if (!scroller.isFinished() || nextScreen != INVALID_SCREEN) {
            scroller.abortAnimation();
            setCurrentScreen(nextScreen != INVALID_SCREEN ? (nextScreen + getChildCount()) % getChildCount() : currentScreen);
        }
        touchState = TOUCH_STATE_REST;
        cancelLongPress();
    }

    public void resetFolderState() {
        openFolder = null;
        touchedView = null;
        invalidate();
    }

    /**
     * The cell view under the finger since the last touch down, until the finger is lifted.
     */
    public View getTouchedView() {
        return touchedView;
    }

    // ---- drawing ----

    /**
     * Draws the background and the current page, as they would show at this scroll position.
     */
    public void drawContent(Canvas canvas, int offsetY, Paint paint) {
        drawContentAt(canvas, 1.0f, offsetY, paint);
    }

    public void drawContentAt(Canvas canvas, float scale, int offsetY, Paint paint) {
        drawScreenBackground(canvas, scale, offsetY, paint);
        final View page = getChildAt(currentScreen);
        if (page != null) {
            canvas.save();
            canvas.translate(page.getLeft(), 0);
            if (scale != 1.0f) {
                canvas.scale(scale, scale, getScrollX() - page.getLeft() + getWidth() / 2f, getHeight() / 2f);
            }
            page.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        drawBackground(canvas, getPageScale(), null);
        final long drawingTime = getDrawingTime();
        final int count = getChildCount();
        if (count == 0) {
            return;
        }
        final int width = getWidth();
        if (!isScrolling() || width == 0) {
            final View page = getChildAt(Math.max(0, Math.min(currentScreen, count - 1)));
            drawChild(canvas, page, drawingTime);
            return;
        }
        final int scrollX = getScrollX();
        for (int i = 0; i < count; i++) {
            final View page = getChildAt(i);
            if (page.getRight() > scrollX && page.getLeft() < scrollX + width) {
                drawChild(canvas, page, drawingTime);
            }
        }
        if (isLoopEnabled() && count > 1) {
            // Past either end the page from the other end shows.
            if (scrollX < 0) {
                canvas.save();
                canvas.translate(-count * width, 0);
                drawChild(canvas, getChildAt(count - 1), drawingTime);
                canvas.restore();
            } else if (scrollX > (count - 1) * width) {
                canvas.save();
                canvas.translate(count * width, 0);
                drawChild(canvas, getChildAt(0), drawingTime);
                canvas.restore();
            }
        }
    }

    /**
     * While the pages move, each page gets the effect's transformation for its scroll progress.
     */
    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        final TransitionEffect effect = TransformCache.getEffect(transitionEffectId);
        if (effect == null || !isScrolling() || isInEditMode() || !(child instanceof CellLayout)) {
            return false;
        }
        final float progress = getScrollProgress((CellLayout) child, indexOfChild(child));
        if (Math.abs(progress) > 1f) {
            return false;
        }
        t.clear();
        return effect.applyTransformation(this, child, t, progress, 0, 0, true);
    }

    // ---- layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        final int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        final int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int width = right - left;
        int childLeft = 0;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                child.layout(childLeft, 0, childLeft + width, child.getMeasuredHeight());
            }
            childLeft += width;
        }
        if ((firstLayout || changed) && scroller.isFinished() && nextScreen == INVALID_SCREEN) {
            scrollTo(currentScreen * width, 0);
            firstLayout = false;
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (!(child instanceof CellLayout)) {
            throw new IllegalArgumentException("A workspace can only have CellLayout children.");
        }
        super.addView(child, index, params);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        applyTransitionType();
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE && touchState == TOUCH_STATE_SCROLLING) {
            return true;
        }
        if (isDragging() || openFolder != null) {
            return false;
        }
        acquireVelocityTracker(ev);
        final float x = ev.getX();
        final float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastMotionX = x;
                lastMotionY = y;
                downMotionX = x;
                touchedView = findTouchedView(x, y);
                // A touch while the pages still move catches them.
                touchState = scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
                break;
            case MotionEvent.ACTION_MOVE:
                final int xDiff = (int) Math.abs(x - lastMotionX);
                final int yDiff = (int) Math.abs(y - lastMotionY);
                if (xDiff > touchSlop && xDiff > yDiff) {
                    startScrolling(x);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchState = TOUCH_STATE_REST;
                touchedView = null;
                releaseVelocityTracker();
                break;
        }
        return touchState != TOUCH_STATE_REST;
    }

    /**
     * The paging engine: moves the pages with a horizontal swipe and settles them on release.
     * Returns true while the pages follow the finger.
     */
    public boolean handleTouchEvent(MotionEvent ev) {
        if (isDragging() || getChildCount() == 0) {
            return false;
        }
        acquireVelocityTracker(ev);
        final float x = ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    touchState = TOUCH_STATE_SCROLLING;
                }
                lastMotionX = x;
                lastMotionY = ev.getY();
                downMotionX = x;
                if (touchedView == null) {
                    touchedView = findTouchedView(x, ev.getY());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == TOUCH_STATE_SCROLLING) {
                    scrollWithFinger(x);
                } else if (Math.abs(x - lastMotionX) > touchSlop
                        && Math.abs(x - lastMotionX) > Math.abs(ev.getY() - lastMotionY)) {
                    startScrolling(x);
                    scrollWithFinger(x);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchState == TOUCH_STATE_SCROLLING) {
                    velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                    final int velocityX = (int) velocityTracker.getXVelocity();
                    final int width = getWidth();
                    final int whichScreen = width == 0 ? currentScreen
                            : (int) Math.floor((getScrollX() + width / 2f) / width);
                    final float moved = downMotionX - x;
                    if (velocityX > snapVelocity && moved < 0 && canScrollTo(currentScreen - 1, velocityX)) {
                        snapToScreen(Math.min(whichScreen, currentScreen - 1), velocityX);
                    } else if (velocityX < -snapVelocity && moved > 0 && canScrollTo(currentScreen + 1, velocityX)) {
                        snapToScreen(Math.max(whichScreen, currentScreen + 1), velocityX);
                    } else {
                        snapToDestination();
                    }
                }
                touchState = TOUCH_STATE_REST;
                touchedView = null;
                releaseVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (touchState == TOUCH_STATE_SCROLLING) {
                    snapToDestination();
                }
                touchState = TOUCH_STATE_REST;
                touchedView = null;
                releaseVelocityTracker();
                break;
        }
        return touchState == TOUCH_STATE_SCROLLING;
    }

    /**
     * Touch events of a running drag (from the drag controller): a fast horizontal fling turns
     * the page under the dragged item, once per gesture.
     */
    public boolean onDragTouchEvent(MotionEvent ev) {
        acquireVelocityTracker(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragFlingDone = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragFlingDone && scroller.isFinished()) {
                    velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                    final float velocityX = velocityTracker.getXVelocity();
                    if (velocityX > dragFlingVelocity && canScrollTo(currentScreen - 1, (int) velocityX)) {
                        dragFlingDone = true;
                        snapToScreen(currentScreen - 1);
                        return true;
                    } else if (velocityX < -dragFlingVelocity && canScrollTo(currentScreen + 1, (int) velocityX)) {
                        dragFlingDone = true;
                        snapToScreen(currentScreen + 1);
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                releaseVelocityTracker();
                break;
        }
        return false;
    }

    /**
     * A drag has started from this pager: the pages stop following the finger.
     */
    public void enterDragState() {
        touchState = TOUCH_STATE_REST;
        touchedView = null;
        releaseVelocityTracker();
        if (!scroller.isFinished()) {
            snapToDestination();
        }
    }

    private void startScrolling(float x) {
        // The effect is read anew for every swipe, so a choice made meanwhile shows at once.
        applyTransitionType();
        touchState = TOUCH_STATE_SCROLLING;
        lastMotionX = x;
        touchedView = null;
        cancelLongPress();
        final View page = getChildAt(currentScreen);
        if (page != null) {
            page.cancelLongPress();
        }
        iconCache.sendEmptyMessage(0);
    }

    private void scrollWithFinger(float x) {
        final float delta = lastMotionX - x;
        lastMotionX = x;
        final int width = getWidth();
        final int maxX = (getChildCount() - 1) * width;
        int newX = getScrollX() + (int) delta;
        if (isLoopEnabled() && getChildCount() > 1) {
            newX = Math.max(-width, Math.min(newX, maxX + width));
        } else {
            newX = Math.max(0, Math.min(newX, maxX));
        }
        if (newX != getScrollX()) {
            scrollDirection = newX > getScrollX() ? 1 : -1;
            scrollTo(newX, 0);
            invalidate();
        }
    }

    private View findTouchedView(float x, float y) {
        final View page = getChildAt(currentScreen);
        if (!(page instanceof ViewGroup)) {
            return null;
        }
        final ViewGroup group = (ViewGroup) page;
        final int pageX = (int) x + getScrollX() - page.getLeft();
        final int pageY = (int) y - page.getTop();
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            final View child = group.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && pageX >= child.getLeft() && pageX < child.getRight()
                    && pageY >= child.getTop() && pageY < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    private void acquireVelocityTracker(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
