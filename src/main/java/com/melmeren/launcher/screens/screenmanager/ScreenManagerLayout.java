/*
 * Full-size overlay that shows workspace screens as pages of thumbnails and acts as the drag
 * target while it is open. enterMode sets the mode. In mode 1, onDragEnd drives reordering and
 * edge page flips through the presenter and the launcher's move bars. In other modes, drag events
 * go to the add-to-screen preview child, and onDragEnter places the item on the hovered screen.
 * Visibility is the open flag: showOverlay makes the view visible and attaches the presenter, and
 * hideOverlay restores the workspace, detaches the presenter and notifies dismissCallback.
 * setLauncher must run before show, because launcher and screenProvider are used throughout.
 */
package com.melmeren.launcher.screens.screenmanager;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melmeren.launcher.CellLayout;
import com.melmeren.launcher.Launcher;
import com.melmeren.launcher.R;
import com.melmeren.launcher.ui.components.ScreenIndicator;

import unnamed.CellRefreshTask;
import unnamed.DragController;
import unnamed.DragInfo;
import unnamed.DragTarget;
import unnamed.DropHighlightTarget;
import unnamed.PreviewItemView;
import unnamed.ReorderHelper;
import unnamed.ScreenManagerAdapter;
import unnamed.ScreenManagerHolder;
import unnamed.ScreenPreviewPresenter;
import unnamed.ToastUtils;
import unnamed.WorkspaceScreenProxy;

public class ScreenManagerLayout extends RelativeLayout
        implements View.OnKeyListener, DropHighlightTarget, DragTarget {

    public Launcher launcher;
    /**
     * Built in setLauncher around the launcher's workspace view and cleared together with the
     * launcher.
     */
    public WorkspaceScreenProxy screenProvider;
    /**
     * Screen to return to on back, home or a failed drop; set by show and updateCurrentScreen.
     */
    public int currentScreen;
    ImageView leftBar;
    ImageView rightBar;
    public ScreenManagerSlideView slideView;
    public ScreenPreviewPresenter screenController;
    ScreenManagerHolder dismissCallback;
    private ScreenManagerAddToScreenPreview addPreview;
    /**
     * Set by prepareAddMode; callers read it through isAddingToScreen.
     */
    private boolean addingToScreen;

    /**
     * Mode from enterMode: 1 is drag mode for isInDragMode, and any other value routes drag events
     * to addPreview.
     */
    int dragState;
    /**
     * True while a drag is within 40 px of either side, so that leaving the edge zone cancels the
     * page flip once.
     */
    private boolean edgeScrolling;
    /**
     * Reorder helper for drag mode; the constructor gives it a 50 ms scroll delay and a 150 ms
     * animation.
     */
    public ReorderHelper dragHelper = new ScreenManagerAdapter(this);
    public DragController dragController;
    public ScreenIndicator indicator;

    public ScreenManagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts hidden, because isOverlayShown reads visibility as the open state.
        setVisibility(View.GONE);
        setSoundEffectsEnabled(false);
        dragHelper.setScrollDelay(50L);
        dragHelper.setAnimDuration(150L);
    }

    public void setDismissCallback(ScreenManagerHolder l) {
        dismissCallback = l;
    }

    /**
     * Requires a launcher and an overlay that is not already open.
     */
    public boolean canShow() {
        return launcher != null && !isOverlayShown();
    }

    /**
     * Opens the manager in drag mode over the given screen.
     */
    public void show(int screenIndex) {
        currentScreen = screenIndex;
        enterMode(1);
    }

    /**
     * The launcher left the foreground: a pending page switch is dropped and the manager closes.
     */
    public void pause() {
        screenController.cancelScroll();
        hideOverlay();
    }

    /**
     * Refreshes only while open; a hidden overlay is refreshed by showOverlay when it next opens.
     */
    public void refresh() {
        if (isOverlayShown()) {
            screenController.refresh();
        }
    }

    /**
     * Creates the presenter and makes it the slide view's scroll listener. The add-to-screen
     * preview is then inflated as a child and given this layout, which it needs before any drag
     * event arrives.
     */
    @Override
    public void onFinishInflate() {
        slideView = (ScreenManagerSlideView)findViewById(R.id.screens_slideview);
        leftBar = (ImageView)findViewById(R.id.move_to_left_screen_bar);
        rightBar = (ImageView)findViewById(R.id.move_to_left_screen_bar);
        screenController = new ScreenPreviewPresenter(super.mContext, this);
        slideView.setOnScrollListener(screenController);
        addPreview = (ScreenManagerAddToScreenPreview)inflate(mContext, R.layout.screen_manager_addtoscreenpreview, null);
        addView(addPreview);
        addPreview.setLayout(this);
        setOnKeyListener(this);
    }

    public void prepareAddMode() {
        updateCurrentScreen();
        addingToScreen = true;
    }

    public boolean isAddingToScreen() {
        return addingToScreen;
    }

    // Mode 1 is drag mode; mode 2 keeps the add-to-screen preview visible.
    public void enterMode(int mode) {
        // Records the mode, asks the slide view to snap on its next layout, and opens the overlay
        // with its animation. It then hides the bottom area, takes focus and fetches the
        // launcher's drag controller.
        dragState = mode;

        slideView.setRelayout(true);

        // Any mode but 2 hides an add preview left over from an earlier session.
        if ( mode != 2 && addPreview != null ) { addPreview.setVisibility( View.GONE ); }

        showOverlay(true);

        ((CellLayout)screenProvider.getScreenView(currentScreen)).setSelfDrawCacheEnabled();
        launcher.getBottomArea().setVisibility(View.GONE);
        setFocusable(true);
        setFocusableInTouchMode(true);
        launcher.showHome();

        // Fetched again on every entry, replacing any controller given through setDragController.
        dragController = launcher.getDragControllerRef();
        // Focus lets onKey receive back and home while the overlay is open.
        requestFocus();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void updateCurrentScreen() {
        currentScreen = screenProvider.getCurrentScreenIndex();
    }

    /**
     * Closes the overlay on the remembered screen before showing the failure toast.
     */
    public void onAddFailed() {
        moveToScreen(currentScreen);
        ToastUtils.show(mContext, R.string.screen_fail_to_add_to_home);
    }

    /**
     * Does nothing when already hidden, so a second call does not notify dismissCallback again.
     * dismissCallback must be set before the overlay first closes.
     */
    public void hideOverlay() {
        if (isOverlayShown()) {
            // Stops a running open animation before the view is hidden.
            clearAnimation();

            if (addPreview != null) { addPreview.setVisibility(View.GONE); }
            setVisibility(View.GONE);

            // Each workspace child is cast to CellLayout.
            for (int i = 0; i < launcher.getWorkspaceView().getChildCount(); i++) {
                ((CellLayout)launcher.getWorkspaceView().getChildAt(i)).setChildrenDrawCacheEnabled();
            }

            launcher.getBottomArea().setVisibility(View.VISIBLE);
            setFocusable(false);
            screenController.detach();
            dismissCallback.onDismiss();
        }
    }

    /**
     * Acts only while open. It closes the overlay, makes screenIndex the workspace's current
     * screen, and, if that screen has a view, focuses it and plays the zoom-in animation.
     */
    public void moveToScreen(int screenIndex) {
        if (isOverlayShown()) {
            hideOverlay();
            WorkspaceScreenProxy screenProvider = this.screenProvider;
            this.screenProvider.setCurrentScreen(screenIndex);
            if (screenProvider.getScreenView(screenIndex) != null) {
                screenProvider.getScreenView(screenIndex).requestFocus();
                animateToScreen(screenIndex);
            }
        }
    }

    private void animateToScreen(int screenIndex) {
        Animation animation = createScreenAnimation(screenIndex, false);
        CellLayout screenView = (CellLayout)screenProvider.getScreenView(screenIndex);
        if (screenView != null) {
            screenView.startAnimation(animation);
            // The CellRefreshTask runs once the zoom animation's duration has passed.
            screenProvider.postDelayed(new CellRefreshTask(this, screenView), animation.getDuration());
        }
    }

    private void showOverlay(boolean animate) {
        cancelLongPress();
        getParent().bringChildToFront(this);
        setVisibility(View.VISIBLE);
        screenController.refresh();
        screenController.attach();
        if (animate) {
            // Uses the screen count as the index, so the pivot is the slot after the last screen.
            Animation animation = createScreenAnimation(screenProvider.getScreenCount(), true);
            startAnimation(animation);
        }
    }

    // Pivots the scale on the screen's slot in the 3x3 preview grid.
    private Animation createScreenAnimation(int screenIndex, boolean show) {
        Animation animation;
        // Index modulo 9 gives the slot on its page, with column and row each from 0 to 2.
        int screensPerPage = 9;
        int screenInPage = screenIndex % screensPerPage;
        int col = screenInPage % 3;
        int gap = screenController.previewWidth + screenController.gapWidth;
        // The two previewWidth terms cancel, leaving (marginLeft + col × gap) / (availWidth −
        // previewWidth). For a scale from previewWidth/availWidth up to 1, that pivot keeps the
        // slot's left edge fixed. Example: margin 20, preview 200, gap 10, avail 720 and col 1
        // give 230/520 ≈ 0.44.
        float xPivot = (float)(screenController.availWidth * gap * col
                + screenController.previewWidth * gap * col + screenController.marginLeft
                * screenController.availWidth - gap * col * screenController.previewWidth)
                / ((screenController.availWidth - screenController.previewWidth) * screenController.availWidth);

        int row = screenInPage / 3;
        gap = screenController.previewHeight + screenController.gapHeight;
        float yPivot = (float)(screenController.availHeight * gap * row
            + screenController.previewHeight * gap * row + screenController.marginTop
            * screenController.availHeight - row * gap * screenController.previewHeight)
            / ((screenController.availHeight - screenController.previewHeight) * screenController.availHeight);

        // Opening scales the overlay down from availWidth/previewWidth to 1, so the slot starts at
        // full size. Closing grows the workspace screen from thumbnail size to 1.
        if (show) {
            animation = new ScaleAnimation(
                    (float)Integer.valueOf(screenController.availWidth).floatValue()
                            / (float)screenController.previewWidth, 1.0F,
                    (float)Integer.valueOf(screenController.availHeight).floatValue()
                            / (float)screenController.previewHeight, 1.0F, 1, xPivot, 1, yPivot);
        } else {
            animation = new ScaleAnimation( Integer.valueOf(screenController.previewWidth).floatValue() / Integer.valueOf(screenController.availWidth).floatValue(), 1.0F,
                    Integer.valueOf(screenController.previewHeight).floatValue() / Integer.valueOf(screenController.availHeight).floatValue(), 1.0F, 1, xPivot, 1, yPivot );
        }
        animation.setDuration(200L);
        return animation;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean result = false;
        if (isOverlayShown()) {
            switch(keyCode){
                default:
                    break;
                case KeyEvent.KEYCODE_HOME:
                case KeyEvent.KEYCODE_BACK:
                    moveToScreen(currentScreen);
                    result = true;
            }
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch(keyCode){
            default:
                result = false;
                break;
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_BACK:
                moveToScreen(currentScreen);
                result = true;
        }
        return result;
    }

    public boolean isOverlayShown() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * A null launcher clears the screen provider as well; otherwise the workspace view is wrapped
     * and the home indicator is taken.
     */
    public void setLauncher(Launcher l) {
        if (l == null) {
            launcher = null;
            screenProvider = null;
        } else {
            launcher = l;
            screenProvider = new WorkspaceScreenProxy(launcher.getWorkspaceView());
            indicator = (ScreenIndicator) launcher.getHomeIndicator();
        }
    }

    @Override
    public void onDragExit(DragInfo dragInfo) { }

    @Override
    public void onDragEnd(DragInfo dragInfo) {
        if (isInDragMode()) {
            dragHelper.setPositionFromTouch(dragInfo.x, dragInfo.y);
            int currentPosition = dragHelper.getCurrentPosition();

            if (dragInfo.x > getWidth() - 40) {
                edgeScrolling = true;
                if (screenController.scrollNext(currentPosition)) {
                    scrollToEdge(false);
                }
            } else if (dragInfo.x < 40) {
                edgeScrolling = true;
                if (screenController.scrollPrevious(currentPosition)) {
                    scrollToEdge(true);
                }
            } else if (edgeScrolling) {
                edgeScrolling = false;
                screenController.cancelScroll();
                resetPageFlip();
            }
        } else {
            addPreview.handleDrag(dragInfo.x, dragInfo.y);
        }
    }

    private void scrollToEdge(boolean leftEdge) {
        if (leftEdge) {
            launcher.showMoveLeftBar();
            launcher.hideMoveRightBar();
        } else {
            launcher.hideMoveLeftBar();
            launcher.showMoveRightBar();
        }
    }

    public void resetPageFlip() {
        launcher.hideMoveLeftBar();
        launcher.hideMoveRightBar();
    }

    @Override
    public void handleDrop(DragInfo dragInfo, DragTarget lastTarget) {
        if (isInDragMode()) {
            if (dragController.isExitPending()) {
                dragHelper.cancelDrag();
            }
        } else {
            addPreview.resetTouch();
        }
    }

    @Override
    public void onDragEnter(DragInfo dragInfo) {
        if (isInDragMode()) {
            dragHelper.onDrop(dragInfo.x, dragInfo.y, dragInfo.xOffset, dragInfo.yOffset, (View)dragInfo.dropTarget);
            screenController.cancelScroll();
            screenController.resetDrag();
        } else {
            // Cleared first, so the preview's delayed screen change cannot fire after the drop.
            addPreview.resetTouch();
            Integer previewIndex = addPreview.getScreenAt(dragInfo.x, dragInfo.y);
            if (previewIndex != null && previewIndex.intValue() >= 0) {
                if (addPreview.placeNearest(dragInfo.dragObject, previewIndex.intValue(), dragInfo.x, dragInfo.y, 1, 1)) {
                    moveToScreen(previewIndex.intValue());
                    return;
                }
                moveToScreen(previewIndex.intValue());
            } else {
                moveToScreen(currentScreen);
            }

            ToastUtils.show(launcher, R.string.screen_fail_to_add_to_home);
        }
    }

    @Override
    public boolean acceptDrag(DragInfo dragInfo) { return true; }

    public void setDragController(DragController controller) {
        this.dragController = controller;
    }

    @Override
    public void setHighlighted(View view, boolean isHighlighted) {
        if (isInDragMode() && !isHighlighted) {
            screenController.resetDrag();
            screenController.rebuildPages(false, false);
        }
    }

    @Override
    public void startDrag(DragInfo dragInfo, int x, int y, PointF pt) {
    }

    public boolean isInDragMode() {
        return dragState == 1;
    }

    PreviewItemView getScreenView(int screenIndex) {
        return screenController.getPreviewItem(screenIndex);
    }

    /**
     * getPreviewSize returns the presenter's getGapSize, and getCellSpacing returns its
     * getPreviewSize; layoutPreview and createPreviewAnimation read them under these names.
     */
    int[] getPreviewSize() {
        return screenController.getGapSize();
    }

    int[] getPreviewOffset() {
        return screenController.getMargins();
    }

    int[] getCellSpacing() {
        return screenController.getPreviewSize();
    }

    /**
     * Hit-tests grid 0 only and adds currentPage × 9, so slot 4 on page 2 gives screen 22. Returns
     * null if the presenter or grid is missing or the point is off the grid.
     */
    Integer findScreenAt(int x, int y) {
        Integer screenIndex = null;
        if (screenController != null && screenController.getPreviewGrid(0) != null) {
            Integer gridIndex = screenController.getPreviewGrid(0).getScreenIndexAt(x, y);

            if (gridIndex != null) {
                screenIndex = gridIndex + screenController.currentPage * 9;
            }
        }

        return screenIndex;
    }

    public void selectScreen(int screenIndex) {
        screenController.highlightItem(screenIndex);
    }

    void relayoutScreens() {
        screenController.showAllItems();
    }

    @Override
    public boolean acceptsDrop() {
        return false;
    }
}
