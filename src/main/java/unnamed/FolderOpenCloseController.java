/*
 * Opens and closes a workspace or drawer folder by splitting a screenshot of the launcher into a
 * top part and a bottom part. The parts slide apart to reveal the folder and slide back to cover
 * it. The constructor computes the layout offsets, captures the snapshot, hides the real workspace
 * views, and adds the parts, the arrow and the folder to the drag layer. openFolder and
 * closeFolder then start paired part animations. Each part's listener sets a shared done flag and
 * messages FolderAnimationHandler, which completes the open or calls finishFolderClose once both
 * flags of a pair are set.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.melmeren.launcher.AbstractWorkspace;
import com.melmeren.launcher.CellLayout;
import com.melmeren.launcher.Launcher;
import com.melmeren.launcher.R;
import com.melmeren.launcher.apps.components.workspace.UserFolderIcon;
import com.melmeren.launcher.features.folder.FolderArrow;
import com.melmeren.launcher.features.folder.FolderScreenPart;
import com.melmeren.launcher.features.folder.UserFolder;
import com.melmeren.launcher.screens.DeleteZone;
import com.melmeren.launcher.screens.LauncherBottomArea;
import com.melmeren.launcher.ui.dragdrop.DragLayer;

import java.util.HashMap;
import java.util.Map;

public class FolderOpenCloseController {
    
    // 各 Part の遷移の完了フラグ
    boolean backOpenDone, frontOpenDone, backCloseDone, frontCloseDone;
    
    // スナップショット取得に失敗した回数
    private static int failCount;
    
    /**
     * Added to the icon's y position in computeLayout. It is set to 0 before computeLayout runs.
     */
    private int extraOffset;
    private AbstractWorkspace workspace;
    private Launcher launcher;
    private LauncherBottomArea bottomArea;
    public FolderScreenPart topPart;
    public FolderScreenPart bottomPart;
    FolderArrow arrow;
    
    // 対象のフォルダーコンポーネント
    UserFolder folder;
    private FolderCallbacks<?> folderData;
    
    private CellLayout cellLayout;
    private DragLayer dragLayer;

    /**
     * Vertical shifts that move each part from its snapshot position to its open position. They
     * also serve as the arrow's animation offsets.
     */
    private int topTranslation;
    private int bottomTranslation;
    private int topPartY;
    private int topPartHeight;
    private int bottomPartY;
    private int bottomPartHeight;
    /**
     * MarginTop values are the parts' open resting positions in the drag layer (partY +
     * translation). StartY values are their positions in the snapshot. StartY − MarginTop is
     * therefore the distance each part's animation covers.
     */
    private int topPartMarginTop, topPartStartY, bottomPartMarginTop, bottomPartStartY;
    private int folderHeight;
    private int folderTop;
    private int folderBottom;

    private Bitmap folderBitmap;

    private int animationDuration;
    /**
     * Stays false when the snapshot failed. In that case animateOpenOrClose collapses the icon
     * instead of opening the folder.
     */
    private boolean shouldOpen;
    /**
     * True with a live wallpaper. It selects the short duration and also makes the snapshot and
     * child hiding take the per-child path.
     */
    private boolean shortAnimation;

    /**
     * Visibility each cell child had before hideWorkspaceChildren, read back by
     * restoreWorkspaceChildren.
     */
    private Map<View, Integer> savedVisibilities;
    /**
     * Cell child whose tag equals the touched view's tag. It is restored separately from the other
     * children.
     */
    private View originIconView;
    private boolean animationPending;
    /**
     * Shifts both ends of the arrow's close animation. finishFolderClose resets it to 0.
     */
    private int dragOffset;

    /**
     * The folder's drawing-cache setting from before opening, restored by the handler when the
     * open finishes.
     */
    boolean wasDrawingCacheEnabled;

    Handler animationHandler;

    public static final Interpolator decelerateInterpolator = new DecelerateInterpolator();
    public static final Interpolator accelerateInterpolator = new AccelerateInterpolator();

    /**
     * @param folderIn          対象フォルダー
     * @param launcherIn        Launcher インスタンス
     * @param workspaceIn       ワークスペースインスタンス
     * @param cellLayoutIn      対象フォルダーの親となるセルレイアウトインスタンス
     */
    public FolderOpenCloseController(UserFolder folderIn, Launcher launcherIn, AbstractWorkspace workspaceIn, CellLayout cellLayoutIn) {

        this.savedVisibilities = new HashMap<View, Integer>();
        this.originIconView = null;
        this.animationPending = false;
        this.dragOffset = 0;
        this.wasDrawingCacheEnabled = false;
        this.animationHandler = new FolderAnimationHandler(this);
        
        this.folder = folderIn;
        this.cellLayout = cellLayoutIn;
        this.workspace = workspaceIn;
        this.launcher = launcherIn;
        this.dragLayer = launcherIn.getDragLayerView();
        this.folderData = folderIn.getFolderInfo();
        this.bottomArea = this.launcher.getBottomArea();
        this.extraOffset = 0;

        this.workspace.prepareFolderOpen();
        // Must be known before setupFolderView, because the snapshot capture and the child hiding
        // both depend on it.
        this.shortAnimation = WallpaperUtils.isLiveWallpaper(launcher);

        //######################################
        // フォルダーの表示に必要な各種レイアウト情報を計算
        //######################################
        computeLayout();

        //######################################
        // フォルダー構築
        //######################################
        setupFolderView();
    }

    public void setDragOffset(int dragOffsetIn) {
        dragOffset = dragOffsetIn;
    }

    /**
     * Order matters here. The icon is reset and the caches are cleared before the snapshot, so the
     * capture shows the current state. The real views are hidden only after the capture, so the
     * parts can stand in for them. On a null snapshot the views are restored and shouldOpen stays
     * false.
     */
    private void setupFolderView() {
        UserFolderIcon icon = folderData.getFolderIcon();
        icon.clearAnimation();
        icon.setPressed(false);
        icon.showImageOnly();

        clearDrawingCaches();
        captureFolderBitmap();
        hideWorkspaceChildren();

        // スクリーンショット作成失敗
        if (folderBitmap == null) {
            handleOpenFailure();
            return;
        }

        addFolderViews();
        shouldOpen = true;
    }

    /**
     * Splits the screen at folderBottom: the top part covers 0..folderBottom and the bottom part
     * covers the rest. A drawer folder sits just above the dockbar and arrow, and only the top
     * part moves, by −folderHeight. Otherwise the folder starts at the icon's text line if it
     * fits, or is pushed up. In that case the top part moves by folderTop − iconY and the bottom
     * part by that amount plus folderHeight.
     */
    private void computeLayout() {
        folderHeight = folder.computeHeight();

        int screenHeight = dragLayer.getHeight();

        // ドックフォルダーの場合
        if (folderData.isDrawerFolder()) {
            folderBottom = screenHeight - launcher.getDockbarView().getHeight() - folder.getArrowBitmap().getHeight();
            folderTop = folderBottom - folderHeight;
            topTranslation = -folderHeight;
            bottomTranslation = 0;
        } else {
            // iconY や folderBottom の計算
            int iconOffsetY = folderData.isDrawerFolder()
                    ? launcher.getDockbarView().getIconTop()
                    : folder.getFolderIcon().getBaseline();
            int iconY = folder.getCachedPosition()[1] + extraOffset + iconOffsetY +
                    getDimenPixels(R.dimen.folder_text_offset) +
                    (folderData.isDrawerFolder()
                            ? getDimenPixels(R.dimen.folder_icon_offset_on_dock)
                            : 0);

            folderBottom = folder.getCachedPosition()[1] + iconOffsetY + getDimenPixels(R.dimen.folder_text_offset) + (folderData.isDrawerFolder() ? getDimenPixels(R.dimen.folder_icon_offset_on_dock) : 0) + extraOffset;

            // Example with screenHeight 1000, folderHeight 300 and a minimum offset of 20. A
            // folderBottom of 600 gives 920 < 1000, so folderTop = 600. A folderBottom of 750
            // gives 1070, so folderTop = 1000 − 300 − 20 = 680.
            if (folderBottom + folderHeight + getDimenPixels(R.dimen.folder_bottom_min_offset) < screenHeight) {
                folderTop = folderBottom;
            } else {
                folderTop = screenHeight - folderHeight - getDimenPixels(R.dimen.folder_bottom_min_offset);
            }

            if (folderTop > dragLayer.getHeight()) {
                folderTop = folderTop - dragLayer.getHeight();
            }

            // In this branch iconY equals folderBottom when extraOffset is 0. If folderTop =
            // folderBottom = 600, the top part stays put and the bottom part moves down by 300. If
            // folderTop is pushed to 680 from 750, the top part moves −70 and the bottom part
            // moves 230.
            topTranslation = folderTop - iconY;
            bottomTranslation = topTranslation + folderHeight;
        }
        topPartY = 0;
        topPartHeight = folderBottom;
        bottomPartY = folderBottom;
        bottomPartHeight = screenHeight - folderBottom;

        // When the split falls below the screen, the bottom part shrinks to a 1-pixel strip on the
        // last row. Both translations then fall back to the drawer-style shift, where only the top
        // part moves.
        if (topPartHeight > screenHeight) {
            bottomPartY = screenHeight - 1;
            bottomPartHeight = 1;
            topTranslation = -folderHeight;
            bottomTranslation = 0;
            topPartHeight = screenHeight;
            folderBottom = screenHeight;
        }

        // A negative bottom-part start is clipped to 0 while its bottom edge is kept. For example,
        // y −50 with height 1050 becomes y 0 with height 1000.
        if (bottomPartY < 0) {
            bottomPartHeight = bottomPartY + bottomPartHeight;
            bottomPartY = 0;
        }

        // Example: a bottomPartY of 600 with a bottomTranslation of 300 gives a margin of 900. The
        // open animation then runs from 600 − 900 = −300 to 0, so the part starts on screen at its
        // snapshot place.
        topPartStartY = topPartY;
        topPartMarginTop = topPartY + topTranslation;
        bottomPartStartY = bottomPartY;
        bottomPartMarginTop = bottomPartY + bottomTranslation;
    }

    /**
     * For drawer folders the home indicator is hidden only during the capture, so the snapshot
     * lacks it. FolderTopPart captures the indicator and draws it separately.
     */
    private void captureFolderBitmap() {
        if (folder.inDrawer) {
            launcher.getHomeIndicator().setVisibility(View.INVISIBLE);
        }

        // A null result is treated as failure by setupFolderView.
        folderBitmap = dragLayer.captureSnapshot(shortAnimation, false);

        if (folder.inDrawer) {
            launcher.getHomeIndicator().setVisibility(View.VISIBLE);
        }

        if (folderBitmap == null) {

        }
    }

    /**
     * Both parts span the cell layout's width and are placed at their open positions through
     * topMargin. Their opening animations start them back at their snapshot positions. The folder
     * is added last, so it stays topmost until animateOpenOrClose brings the parts and arrow in
     * front.
     */
    private void addFolderViews() {
        // folderTopPart を生成
        topPart = new FolderTopPart(launcher, folder, folderBitmap, topPartY, cellLayout.getWidth(), topPartHeight);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(cellLayout.getWidth(), topPartHeight);
        lp.topMargin = topPartMarginTop;
        lp.leftMargin = 0;
        lp.gravity = Gravity.TOP;
        dragLayer.addView(topPart, lp);

        // folderBottomPartを生成
        bottomPart = new FolderBottomPart(launcher, folder, folderBitmap, bottomPartY, cellLayout.getWidth(), bottomPartHeight);

        lp = new FrameLayout.LayoutParams(cellLayout.getWidth(), bottomPartHeight);
        lp.topMargin = bottomPartMarginTop;
        lp.leftMargin = 0;
        lp.gravity = Gravity.TOP;
        dragLayer.addView(bottomPart, lp);

        // 矢印を生成
        arrow = new FolderArrow(launcher, folder.getArrowBitmap(), null, folder.inDrawer ? topPart : bottomPart, !folder.inDrawer, folder);
        dragLayer.addView(arrow);

        // フォルダー自身
        lp = new FrameLayout.LayoutParams(cellLayout.getWidth(), folderHeight);
        // The bottom margin fills the rest of the drag layer. For example, a height of 1000 with
        // folderHeight 300 and folderTop 600 gives a bottom margin of 100.
        lp.setMargins(0, folderTop, 0, dragLayer.getHeight() - folderHeight - folderTop);
        lp.gravity = Gravity.TOP;
        dragLayer.addView(folder, lp);

        // ドロップ先に指定
        launcher.getDragControllerRef().addDropTarget(topPart);
        launcher.getDragControllerRef().addDropTarget(bottomPart);
        launcher.getDragControllerRef().addDropTarget(folder);
    }

    /**
     * failCount is static, so failures add up across controllers, and it is reset only here. The
     * fourth counted failure resets it and throws. Earlier failures reset the package state,
     * restore the hidden views and keep shouldOpen false.
     */
    private void handleOpenFailure() {
        failCount++;
        if (failCount > 3) {
            failCount = 0;
            throw new RuntimeException();
        }

        PackageUtils.resetState();
        restoreWorkspaceChildren();
        shouldOpen = false;
    }

    /**
     * Drops the cell layout's drawing cache when the current transition effect is transparent. The
     * per-child pass and the resets of UserFolder's static flags run only on legacy devices.
     */
    private void clearDrawingCaches() {
        if (hasCachedFolderIcon()) {
            cellLayout.destroyDrawingCache();
        }

        if (!DeviceInfo.isLegacyDevice()) return;

        int layout = cellLayout.getChildCount();
        for (int i = 0; i < layout; i++) {
            View iconView = cellLayout.getChildAt(i);
            if (this.shouldCacheView(iconView)) {
                iconView.destroyDrawingCache();
            }
        }

        UserFolder.sAnimating = false;

        if (!folder.isWorkspaceFolder()) {
            UserFolder.sDropPending = false;
            UserFolder.sSelecting = false;
        }
    }

    /**
     * While sAnimating is set, every child qualifies. sDropPending and sSelecting count only for
     * non-workspace folders. Otherwise only plugin views qualify.
     */
    private boolean shouldCacheView(View view) {
        if (UserFolder.sAnimating) return true;
        if (UserFolder.sDropPending && !folder.isWorkspaceFolder()) return true;
        if (UserFolder.sSelecting && !folder.isWorkspaceFolder()) return true;
        return BitmapUtils.isPluginView(view);
    }

    /**
     * True only when a transition effect is cached for the workspace's current key and that effect
     * is transparent.
     */
    private boolean hasCachedFolderIcon() {
        TransitionEffect key = TransformCache.get(workspace.getCurrentKey());
        return key != null && key.isTransparent();
    }

    /**
     * With a live wallpaper, each cell child's visibility is recorded and every visible child is
     * made INVISIBLE. The child matching the touched view's tag is also noted, with a null tag
     * when nothing is touched. The cell layout, the bottom area and the drag-layer children are
     * hidden afterwards. Non-drawer folders keep any DeleteZone visible.
     */
    private void hideWorkspaceChildren() {
        if (shortAnimation) {
            Object tag = (workspace.getTouchedView() == null) ? null : workspace.getTouchedView().getTag();
            int layout = cellLayout.getChildCount();

            for (int i = 0; i < layout; i++) {
                View childView = cellLayout.getChildAt(i);
                if (childView.getTag() == tag) {
                    originIconView = childView;
                }

                savedVisibilities.put(childView, childView.getVisibility());
                if (childView.getVisibility() == View.VISIBLE) {
                    childView.setVisibility(View.INVISIBLE);
                }
            }
        }

        cellLayout.setVisibility(View.INVISIBLE);
        bottomArea.setVisibility(View.INVISIBLE);

        if (folder.isDrawerFolder()) {
            for (int i = dragLayer.getChildCount() - 1; i >= 0; i--) {
                View view = dragLayer.getChildAt(i);
                dragLayer.hideView(view);
            }
        } else {
            for (int i = dragLayer.getChildCount() - 1; i >= 0; i--) {
                View view = dragLayer.getChildAt(i);
                if (!(view instanceof DeleteZone)) {
                    dragLayer.hideView(view);
                }
            }
        }
    }

    /**
     * Reverses hideWorkspaceChildren. The origin child becomes VISIBLE only when no view is
     * touched. Every other child gets its recorded visibility, or VISIBLE if none was recorded.
     * The map is emptied at the end.
     */
    private void restoreWorkspaceChildren() {
        dragLayer.restoreAll();

        if (shortAnimation) {
            int layout = cellLayout.getChildCount();
            for (int i = 0; i < layout; i++) {
                View iconView = cellLayout.getChildAt(i);
                if (iconView == originIconView) {
                    if (workspace.getTouchedView() == null) {
                        iconView.setVisibility(View.VISIBLE);
                        savedVisibilities.remove(iconView);
                    }
                } else {
                    if (savedVisibilities.containsKey(iconView)) {
                        iconView.setVisibility(savedVisibilities.get(iconView));
                        savedVisibilities.remove(iconView);
                    } else {
                        iconView.setVisibility(View.VISIBLE);
                    }
                }
            }

            // The remaining entries are views not found among the cell's current children, plus
            // the origin view when it was touched. The origin view is skipped.
            for (View view : savedVisibilities.keySet()) {
                if (view != originIconView) {
                    view.setVisibility(savedVisibilities.get(view));
                }
            }
        }

        cellLayout.setVisibility(View.VISIBLE);
        bottomArea.setVisibility(View.VISIBLE);
        savedVisibilities.clear();
    }

    int getDimenPixels(int id) {
        return launcher.getResources().getDimensionPixelSize(id);
    }

    public boolean isAnimationPending() {
        return animationPending;
    }

    public void setAnimationPending(boolean pendingIn) {
        animationPending = pendingIn;
    }

    //====================================
    // オープンアニメーション
    //====================================
    public void openFolder() {
        animateOpenOrClose(computeAnimationDuration());
    }

    /**
     * Opens only if setup succeeded. It marks the folder selected and pending, and registers it as
     * the workspace's open folder. On non-legacy devices it saves the folder's drawing-cache
     * setting, then enables the cache. The parts and arrow are brought above the folder so they
     * cover it until they slide apart. If setup failed, the folder is deselected and the icon
     * collapses.
     */
    void animateOpenOrClose(int durationIn) {
        folder.clearAnimation();
        dragLayer.clearAnimation();
        UserFolderIcon iconView = folder.getFolderIcon();

        // フォルダーを開く
        if (shouldOpen) {
            folderData.setSelected(true);
            setAnimationPending(true);
            iconView.setPressed(false);
            workspace.setOpenFolder(folder);

            folder.clearAnimation();

            if (!DeviceInfo.isLegacyDevice()) {
                wasDrawingCacheEnabled = folder.isDrawingCacheEnabled();
                // フォルダーの内容を描画キャッシュ
                folder.setDrawingCacheEnabled(true);
            }
            // Must be set before the part animations are built, because createFolderAnimation
            // reads it.
            animationDuration = durationIn;

            topPart.bringToFront();
            bottomPart.bringToFront();
            arrow.bringToFront();
            animateOpenTopPart();
            animateOpenBottomPart();
            
        } else {
            folderData.setSelected(false);
            setAnimationPending(false);
            iconView.collapse();
        }
    }

    //====================================
    // クローズアニメーション
    //====================================
    public void closeFolder() {
        animateClose(computeAnimationDuration());
    }

    /**
     * On non-legacy devices the folder is first hidden through the drag layer. The parts are
     * deselected and moved back in front, then slide over the folder. finishFolderClose runs once
     * both parts report done.
     */
    void animateClose(int durationIn) {
        if (!DeviceInfo.isLegacyDevice()) {
            dragLayer.hideView(folder);
        }

        folder.clearAnimation();
        animationDuration = durationIn;
        topPart.selected = false;
        bottomPart.selected = false;

        topPart.bringToFront();
        bottomPart.bringToFront();
        arrow.bringToFront();

        animateCloseTopPart();
        animateCloseBottomPart();
    }

    // 状況に応じて表示時間を決定
    private int computeAnimationDuration() {
        // Taller folders animate longer: the resource duration plus folderHeight/12, for example
        // 250 + 600/12 = 300. The live-wallpaper path uses a fixed short value instead.
        if (shortAnimation) {
            return launcher.getResources().getInteger(R.integer.folder_animation_duration_short);
        } else {
            return launcher.getResources().getInteger(R.integer.folder_animation_duration) + folderHeight / 12;
        }
    }

    /**
     * Only one of the two part animations moves the arrow, chosen by arrow.isPointingDown(). Here
     * the arrow moves when it returns false, travelling from 0 to topTranslation.
     */
    private void animateOpenTopPart() {
        topPart.setListener(new FolderOpenBackListener(this));
        Animation animation = createFolderAnimation(true, topPartStartY - topPartMarginTop, 0);
        topPart.startAnimation(animation);
        
        if (!arrow.isPointingDown()) {
            arrow.animateArrow(0, topTranslation, animationDuration, true);
        }
        
    }

    private void animateOpenBottomPart() {
        bottomPart.setListener(new FolderOpenFrontListener(this));
        Animation animation = createFolderAnimation(true, bottomPartStartY - bottomPartMarginTop, 0);
        bottomPart.startAnimation(animation);
        
        if (arrow.isPointingDown()) {
            arrow.animateArrow(0, bottomTranslation, animationDuration, true);
        }
    }

    /**
     * Closing runs the arrow from its open offset back to its start, with both ends shifted by
     * dragOffset. The bottom-part version below applies the offset with the opposite sign.
     */
    private void animateCloseTopPart() {
        topPart.setListener(new FolderCloseBackListener(this));
        Animation animation = createFolderAnimation(false, 0, topPartStartY - topPartMarginTop);
        topPart.startAnimation(animation);
        
        if (!arrow.isPointingDown()) {
            arrow.animateArrow(topTranslation - dragOffset, -dragOffset, animationDuration, false);
        }
        
    }

    private void animateCloseBottomPart() {
        bottomPart.setListener(new FolderCloseFrontListener(this));
        Animation animation = createFolderAnimation(false, 0, bottomPartStartY - bottomPartMarginTop);
        bottomPart.startAnimation(animation);
        
        if (arrow.isPointingDown()) {
            arrow.animateArrow(bottomTranslation + dragOffset, dragOffset, animationDuration, false);
        }
        
    }

    /**
     * Combines a translation along the part's own y with a fade. Opening accelerates and fades
     * from 1.0 to 0.2, and closing decelerates and fades back. The fade ends 50 early when the
     * duration exceeds 50, so 300 becomes 250. fillAfter keeps the end state until clearAnimation
     * is called.
     */
    private Animation createFolderAnimation(boolean opening, int startY, int endY) {
        AnimationSet animationSet = new AnimationSet(true);
        
        if (opening) {
            animationSet.setInterpolator(accelerateInterpolator);
        } else {
            animationSet.setInterpolator(decelerateInterpolator);
        }
        
        animationSet.setFillAfter(true);

        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, startY, endY);
        translateAnimation.setDuration(animationDuration);
        translateAnimation.setFillAfter(true);
        animationSet.addAnimation(translateAnimation);

        AlphaAnimation alphaAnimation;
        if (opening) {
            alphaAnimation = new AlphaAnimation(1.0F, 0.2F);
        } else {
            alphaAnimation = new AlphaAnimation(0.2F, 1.0F);
        }
        
        if (animationDuration > 50) {
            alphaAnimation.setDuration(animationDuration - 50);
        } else {
            alphaAnimation.setDuration(animationDuration);
        }
        animationSet.addAnimation(alphaAnimation);

        return animationSet;
    }

    // 背面、正面の Part のアニメーションの終了フラグをリセットする
    final void resetAnimationFlags() {
        // Called after an open completes and after the close cleanup, so that each animation pair
        // starts with both flags false.
        backOpenDone = false;
        frontOpenDone = false;
        backCloseDone = false;
        frontCloseDone = false;
    }

    // アニメーションが終了しフォルダーを閉じるにあたり後処理を実行
    public void finishFolderClose() {

        // Animations are cleared and views removed before the bitmaps they draw from are recycled.
        // The workspace is restored before the snapshot and arrow bitmaps are freed. Any drag view
        // deferred while the folder was open is handed back to the drag controller last.
        workspace.resetFolderState();
        setDragOffset(0);
        arrow.clearAnimation();
        topPart.clearAnimation();
        bottomPart.clearAnimation();
        folder.clearAnimation();
        dragLayer.clearAnimation();
        dragLayer.removeView(arrow);
        dragLayer.removeView(topPart);
        dragLayer.removeView(bottomPart);
        dragLayer.removeView(folder);
        folder.setDrawingCacheEnabled(false);
        // On the top part this also recycles the drawer badge bitmap.
        topPart.recycleOrigin();
        bottomPart.recycleOrigin();
        arrow.recycle();
        topPart.setVisibility(View.INVISIBLE);
        bottomPart.setVisibility(View.INVISIBLE);
        arrow.setVisibility(View.VISIBLE);

        restoreWorkspaceChildren();

        BitmapUtils.recycleBitmap(folderBitmap);
        BitmapUtils.recycleBitmap(folder.getArrowBitmap());

        folder.getFolderIcon().collapse();
        resetAnimationFlags();
        folder.setNormalMode();
        folderData.setSelected(false);
        
        if (folder.getDeferredDragView() != null) {
            launcher.getDragControllerRef().restoreDragView(folder.getDeferredDragView());
            folder.setDeferredDragView(null);
        }

    }

    /**
     * Redraws the bottom part for drawer folders and the top part otherwise.
     */
    public void invalidateFolderPart() {
        if (folderData.isDrawerFolder()) {
            bottomPart.invalidate();
        } else {
            topPart.invalidate();
        }
    }

    public void onFolderDismissed() {
        
    }
}
