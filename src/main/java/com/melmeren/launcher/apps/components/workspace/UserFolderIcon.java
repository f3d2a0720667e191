/*
 * Folder icon for home and drawer folders that draws up to four item previews over the folder
 * bitmap and acts as a drop target. create inflates it and binds it to a FolderCallbacks info,
 * which gets a back reference. acceptDrag filters incoming drags, and onDragEnter either asks
 * before merging folders or adds the item to info and the database and starts a fly-in animation.
 * onDragExit and handleDrop toggle a highlight and a delayed hover-expand message. The animator's
 * onProgress and onEnd drive the growing preview in drawPreview, and lock blocks drops and makes
 * collapse delete the folder.
 */
package com.melmeren.launcher.apps.components.workspace;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melmeren.launcher.Launcher;
import com.melmeren.launcher.R;
import com.melmeren.launcher.apps.components.IconView;
import com.melmeren.launcher.features.folder.UserFolder;
import com.melmeren.launcher.screens.Workspace;
import com.melmeren.launcher.ui.dragdrop.DragView;

import unnamed.AppCore;
import unnamed.AppItemInfo;
import unnamed.BitmapUtils;
import unnamed.DialogUtils;
import unnamed.DragAnimationListener;
import unnamed.DragFlyAnimator;
import unnamed.DragInfo;
import unnamed.DragTarget;
import unnamed.DrawerAppItemInfo;
import unnamed.DrawerFolderInfo;
import unnamed.FolderCallbacks;
import unnamed.FolderIconClickListener;
import unnamed.FolderIconHandler;
import unnamed.FolderPreviewRects;
import unnamed.FolderSizing;
import unnamed.FullscreenHelper;
import unnamed.HomeFolderInfo;
import unnamed.HomeItem;
import unnamed.HomeShortcutInfo;
import unnamed.ItemInfo;
import unnamed.LauncherDb;
import unnamed.PackageUtils;
import unnamed.TargetViewProvider;
import unnamed.ToastUtils;
import unnamed.WidgetViewInfo;

public class UserFolderIcon extends IconView implements TargetViewProvider, DragAnimationListener, DragTarget {

    /**
     * Receives the delayed hover-expand message, whose what code is DELAY_INITIAL_HOVER_EXPAND;
     * other code reaches it through getHandler.
     */
    private Handler handler;
    public FolderCallbacks info;
    /**
     * Set by lock and never cleared here. It rejects drops, skips highlighting and makes collapse
     * delete the folder.
     */
    private boolean locked = false;
    public Launcher launcher;

    /**
     * A message what code, not a delay; the 1500 below is the delay in milliseconds.
     */
    private static final int DELAY_INITIAL_HOVER_EXPAND = 1;
    private static final int DELAY_INITIAL_HOVER_EXPAND2 = 1500;
    /**
     * Reused screen-coordinate buffer for animateInto.
     */
    private final int[] location = new int[2];
    private DragFlyAnimator animator;
    /**
     * True only from previewFirst until onEnd; while it is set, onProgress feeds scale into
     * drawPreview.
     */
    private boolean showingPreview;
    /**
     * Animation progress copied from onProgress and used to grow the preview slots.
     */
    private float scale;
    /**
     * Slot geometry from FolderSizing: getRect gives a preview slot's rect and getBounds the area
     * that drawPreview scales against.
     */
    private FolderPreviewRects layout;
    /**
     * Edit state. 1 shows the edit indicator, and setState compares against it to skip repeats.
     */
    private int state = 0;

    private AppCore iconCache;
    private Paint paint;
    private Rect tempRect;

    public UserFolderIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        // Anti-aliasing and bitmap filtering are on because preview bitmaps are scaled into slot
        // rects.
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        tempRect = new Rect();
        handler = new FolderIconHandler(this);
        layout = FolderSizing.getInstance(context).snapshotRects;
    }

    @Override
    protected boolean isInteractive() {
        return !FullscreenHelper.isFullscreen(this);
    }

    @Override
    public View getTargetView() {
        return this;
    }

    public final void lock() {
        locked = true;
    }

    public boolean isLocked() {
        return locked;
    }

    @Override
    protected boolean drawsBackground() {
        return true;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        if (!Workspace.editMode) {
            super.invalidateDrawable(who);
        }
    }

    public static UserFolderIcon create(Launcher launcher, ViewGroup group, FolderCallbacks<?> info) {
        // Inflates without attaching (false), so the caller adds the view to group. Home folders
        // get the workspace click listener and all other folders the drawer apps list.
        // setFolderIcon lets info reach this icon.
        UserFolderIcon icon = (UserFolderIcon) LayoutInflater.from(launcher).inflate(R.layout.user_folder_icon, group, false);
        icon.info = info;
        icon.launcher = launcher;
        icon.setIcon(AppCore.getInstance(launcher).getFolderIconBitmap());
        icon.setText(info.getTitleText());
        icon.setTag(info);
        if (info instanceof HomeFolderInfo) {
            icon.setOnClickListener(launcher.getWorkspaceView().clickListener);
        } else {
            icon.setOnClickListener(launcher.getDrawerView().getApps());
        }
        info.setFolderIcon(icon);
        return icon;
    }

    @Override
    public boolean acceptDrag(DragInfo dragInfo) {
        // Checks run in order. A locked folder rejects everything. A dragged folder is always
        // accepted because onDragEnter asks before merging. Non-app objects and duplicates are
        // rejected with a toast.
        if (locked) {
            return false;
        }

        if (dragInfo.dragObject instanceof FolderCallbacks) {
            return true;
        }
        if (!(dragInfo.dragObject instanceof AppItemInfo)) {
            ToastUtils.show(launcher, R.string.fail_to_drop_this_icon);
            return false;
        }
        AppItemInfo item = (AppItemInfo) dragInfo.dragObject;
        if (containsItem(item)) {
            ToastUtils.show(launcher, R.string.folder_already_contains_item);
            return false;
        }
        // Widgets are refused silently by drawer folders, and home folders take only widgets that
        // report isAcceptedByFolder.
        if (item instanceof WidgetViewInfo) {
            if (info instanceof DrawerFolderInfo) {
                return false;
            } else if (!((WidgetViewInfo) item).isAcceptedByFolder()) {
                ToastUtils.show(launcher, R.string.fail_to_drop_this_icon);
                return false;
            }
        }
        return true;
    }

    protected boolean isOtherFolderItem(AppItemInfo info) {
        // An item belongs to this folder when its grid screen id equals the folder id.
        return info.getGridItem().getScreenId() != this.info.getId();
    }

    private boolean containsItem(AppItemInfo item) {
        return info.containsItem(item);
    }

    public static void updateFromInfo(UserFolderIcon icon, FolderCallbacks info) {
        icon.mergeInto(info);
    }

    /**
     * Pairs the two types: drawer into drawer merges, drawer into home copies the apps, home into
     * home merges. A home folder given to a drawer folder, or any other pairing, does nothing.
     */
    private void mergeInto(FolderCallbacks info) {
        if (this.info instanceof DrawerFolderInfo) {
            if (info instanceof DrawerFolderInfo) {
                launcher.mergeAppFolders((DrawerFolderInfo) info, (DrawerFolderInfo) this.info);
                invalidate();
            }
        } else if (this.info instanceof HomeFolderInfo) {
            if (info instanceof DrawerFolderInfo) {
                launcher.copyAppsToFolder((DrawerFolderInfo) info, (HomeFolderInfo) this.info);
                invalidate();
            } else if (info instanceof HomeFolderInfo) {
                launcher.mergeFolders((HomeFolderInfo) info, (HomeFolderInfo) this.info);
                invalidate();
            }
        }
    }

    @Override
    public void onDragEnter(DragInfo dragInfo) {
        if (dragInfo.dragObject instanceof FolderCallbacks) {
            // A dropped folder is not merged directly. A confirm dialog is shown, and OK and
            // Cancel both go to one FolderIconClickListener built with this icon and the dragged
            // folder.
            FolderCallbacks folder = (FolderCallbacks) dragInfo.dragObject;
            Context context = getContext();
            FolderIconClickListener listener = new FolderIconClickListener(this, folder);
            DialogUtils.showConfirmDialog(context, context.getString(R.string.global_warmth_warning), context.getString(R.string.merge_folder_message, folder.getTitleText(), info.getTitleText()),
                    context.getString(R.string.ok), listener, context.getString(R.string.cancel), listener);
        } else {
            // The cast assumes the drag object is an AppItemInfo, which acceptDrag requires.
            AppItemInfo item = (AppItemInfo) dragInfo.dragObject;
            //add HomeItem into user folder;
            if (item instanceof HomeItem) {
                // A home item is also added to the drag's drop target when that target is a
                // UserFolder, then added to this folder's info and stored under the folder id.
                if (dragInfo.dropTarget instanceof UserFolder) {
                    ((UserFolder) dragInfo.dropTarget).addItem(item);
                }
                info.addItem(item);
                LauncherDb.addOrMoveItem(launcher, (ItemInfo) item, info.getId());
                addItem(dragInfo, item);
            } else if (item instanceof DrawerAppItemInfo) {
                // A drawer app dropped on a drawer folder moves: it leaves the drawer list and its
                // container becomes the folder. On a home folder a new home shortcut is created
                // and stored instead, so the drawer app stays where it is.
                if (info instanceof DrawerFolderInfo) {
                    launcher.getDrawerView().getApps().removeApp((DrawerAppItemInfo) item);
                    info.addItem(item);
                    LauncherDb.setContainer(launcher, (DrawerAppItemInfo) item, info.getId());
                    addItem(dragInfo, item);
                } else if (info instanceof HomeFolderInfo) {
                    HomeShortcutInfo shortcutInfo = ((DrawerAppItemInfo) item).createHomeShortcut();
                    info.addItem(shortcutInfo);
                    addItem(dragInfo, shortcutInfo);
                    LauncherDb.addOrMoveItem(launcher, shortcutInfo, info.getId());
                }
            } else {
                addItem(dragInfo, item);
            }
            // The dragged item is disabled in every branch, after its fly-in has started.
            item.setEnabled(false);
            invalidate();
        }
    }

    @Override
    public void onDragExit(DragInfo dragInfo) {
        // Highlights and tells the drag view it is over the folder only when unlocked and info can
        // take the object. The hover-expand is queued only outside workspace edit mode and when
        // this icon's own canAcceptItem also agrees.
        if (!locked && this.info.canAcceptItem(dragInfo.dragObject)) {
            showHighlight();
            dragInfo.dragView.onEnterFolder();
            if (!Workspace.editMode && canAcceptItem(dragInfo.dragObject)) {
                sendDelayedMessage();
            }
        }
    }

    public boolean canAcceptItem(Object object) {
        //returns whether this folder should accept new items or not.
        if (object instanceof WidgetViewInfo) {
            WidgetViewInfo widget = (WidgetViewInfo) object;
            if (!widget.isAcceptedByFolder()) {
                return false;
            }
        }
        if (object instanceof AppItemInfo) {
            // Items already in this folder are accepted, and items from elsewhere only if the
            // folder does not already contain them; any non-app object is refused.
            return !isOtherFolderItem((AppItemInfo) object) || (isOtherFolderItem((AppItemInfo) object) && !containsItem((AppItemInfo) object));
        }
        return false;
    }

    public void addItem(DragInfo info, AppItemInfo item) {
        //add item to current user folder;
        if (getParent() != null) {
            clearPressedState();
        }
        cancelPending();
        insertItem(info, item);
    }

    @Override
    public void onDragEnd(DragInfo dragInfo) {

    }

    @Override
    public void startDrag(DragInfo dragInfo, int w, int h, PointF point) {

    }

    @Override
    public void handleDrop(DragInfo dragInfo, DragTarget target) {
        // Reverses onDragExit: removes the highlight, notifies the drag view and drops any queued
        // hover-expand. Nothing happens while locked.
        if (!locked) {
            hideHighlight();
            dragInfo.dragView.onExitFolder();
            handler.removeMessages(DELAY_INITIAL_HOVER_EXPAND);
        }
    }

    @Override
    protected void drawContent(Canvas canvas) {
        drawPreview(canvas, iconLeft, iconTop);
    }

    @Override
    protected void drawBackground(Canvas canvas) {
        // For drawer folders the background value is the first item's sortValue, and later items
        // never overwrite it; an empty folder clears it.
        if (info instanceof DrawerFolderInfo) {
            Integer i = null;
            for (DrawerAppItemInfo item : ((DrawerFolderInfo) info).getItems()) {
                if (i == null) {
                    i = item.sortValue;
                }
            }
            if (i != null) {
                setBackgroundValue(i, false);
            } else {
                clearBackgroundValue(false);
            }
        }
        // drawContent also calls drawPreview, so the preview is drawn in both passes.
        drawPreview(canvas, iconLeft, iconTop);
    }

    private void cancelPending() {
        handler.removeMessages(DELAY_INITIAL_HOVER_EXPAND);
    }

    private final boolean insertItem(DragInfo info, AppItemInfo item) {
        // A null item or a locked folder returns false without animating.
        if (item == null || locked) {
            return false;
        }
        item.setEnabled(false);
        animateInto(info.dragView, item, null);
        invalidate();
        return true;
    }

    private void animateInto(DragView view, AppItemInfo item, Rect rect) {
        int[] loc = this.location;
        if (rect == null) {
            rect = scratchRect;
            // An item not found (index below 0) is placed as if appended. Index 4 or higher has no
            // slot, so it flies to an empty rect at the preview center; layout width 120 gives x
            // 60.
            int index = info.indexOfItem(item);
            if (index < 0) {
                index = info.getItems().size();
            }
            if (index >= 4) {
                loc[0] = layout.width >> 1;
                loc[1] = layout.height >> 1;
                rect.set(loc[0], loc[1], loc[0], loc[1]);
            } else {
                layout.getRect(index, rect);
            }
            // Drawer folders fly toward their dock view, whose usable box is kept at most 1.2
            // times as tall as it is wide. With no padding, 100 by 150 gives a ratio of 1.5, so 15
            // px are skipped at the top. 100 by 96 makes the width 80, centered 10 px from each
            // side.
            if (info.isDrawerFolder()) {
                View dockView = launcher.getDockbarView().findViewWithTag(info);
                dockView.getLocationOnScreen(loc);
                float width = dockView.getWidth() - dockView.getPaddingLeft() - dockView.getPaddingRight();
                float height = dockView.getHeight() - dockView.getPaddingTop() - dockView.getPaddingBottom();
                float actualHeight = 0;
                if ((height / width) > 1.2f) {
                    actualHeight = (height - width * 1.2f) / 2;
                } else {
                    width = height / 1.2f;
                }
                loc[0] = (int) (loc[0] + (dockView.getWidth() - width) / 2);
                loc[1] = (int) (loc[1] + dockView.getPaddingTop() + actualHeight);
                // The slot rect is scaled from layout units to the dock width before it is moved
                // on screen.
                rect.scale(width / layout.width);
                rect.offset(loc[0], loc[1]);
            } else {
                getLocationOnScreen(loc);
                // Home icons center the preview horizontally in the view and start it below the
                // top padding.
                loc[0] += (getWidth() - layout.width) >> 1;
                loc[1] += mPaddingTop;
                rect.offset(loc[0], loc[1]);
            }
        }
        // Map the target rect into the scaled workspace.
        if (info instanceof HomeFolderInfo && !info.isDrawerFolder()) {
            loc[0] = rect.left;
            loc[1] = rect.top;
            launcher.getWorkspaceView().mapEditLocation(loc);
            float scale = launcher.getWorkspaceView().getEditScale();
            if (scale == 0) {
                scale = 1;
            }
            if (scale != 1.0f) {
                rect.scale(scale);
            }
            rect.offsetTo(loc[0], loc[1]);
        }
        // Created lazily, with this icon passed in.
        if (animator == null) {
            animator = new DragFlyAnimator(this);
        }
        int size = layout.width;
        view.setFlyTarget(getPaddingTop(), size);
        // The drag state is marked animating before the animator starts.
        launcher.getDragControllerRef().getDragState().animating = true;
        animator.start(view, item, rect);
    }

    /**
     * Shows item index 1 growing into its preview slot, so a folder with fewer than two items
     * shows nothing.
     */
    public void previewFirst(DragInfo info, int[] loc) {
        if (this.info.getItems().size() > 1) {
            // loc is adjusted in place, so the caller's array changes. It is taken as the
            // preview's horizontal center and top.
            loc[0] -= layout.width >> 1;
            loc[1] += getPaddingTop();
            layout.getRect(1, scratchRect);
            scratchRect.offset(loc[0], loc[1]);
            // Item 1 is cast to HomeItem, so this path expects home items.
            animateInto(info.dragView, (HomeItem) this.info.getItems().get(1), scratchRect);
            showingPreview = true;
            invalidate();
        }
    }

    private void drawPreview(Canvas canvas, int offsetX, int offsetY) {
        int size = info.getItems().size();
        int index = 0;
        // At most four visible items are drawn. Hidden items are skipped unless the folder shows
        // them, items the animator holds are left out, and an unusable bitmap uses up no slot.
        for (int i = 0; i < size && index < 4; i++) {
            AppItemInfo item = (AppItemInfo) info.getItems().get(i);
            if (!item.isHidden() || info.showsHiddenItems()) {
                if (animator == null || !animator.holds(item)) {
                    Drawable d = item.getIconDrawable(iconCache);
                    Bitmap bitmap = BitmapUtils.getBitmapFromDrawable(d);
                    if (BitmapUtils.isBitmapUsable(bitmap)) {
                        layout.getRect(index++, tempRect);
                        // During the preview the rect starts as the full bounds and shrinks toward
                        // its slot as scale goes from 0 to 1. Bounds width 100, slot 40 and scale
                        // 0.5 give s = 1 - 0.5 * 60 / 100 = 0.7, and the rect moves to the slot
                        // origin times scale.
                        if (showingPreview) {
                            scratchRect.set(tempRect);
                            layout.getBounds(tempRect);
                            float s = 1.0f - scale * (tempRect.width() - scratchRect.width()) / tempRect.width();
                            tempRect.scale(s);
                            tempRect.offsetTo((int) (scratchRect.left * scale), (int) (scratchRect.top * scale));
                        }
                        tempRect.offset(offsetX, offsetY);
                        canvas.drawBitmap(bitmap, null, tempRect, paint);
                    }
                }
            }
        }
    }

    public void showImageOnly() {
        clearPressedState();
        setShowImageOnly(true);
        invalidate();
    }

    public void collapse() {
        clearPressedState();
        setShowImageOnly(false);
        invalidate();
        destroyDrawingCache();
        // Collapsing a locked folder deletes its folder record; the cast assumes info is a
        // HomeFolderInfo.
        if (locked) {
            launcher.deleteFolder((HomeFolderInfo) info, false, true);
        }
    }

    public void showHighlight() {
        setHighlighted(true);
    }

    public void hideHighlight() {
        setHighlighted(false);
    }

    public static Handler getHandler(UserFolderIcon cellIcon) {
        return cellIcon.handler;
    }

    private void sendDelayedMessage() {
        // Removing the earlier message first keeps at most one hover-expand queued, firing after
        // 1500 ms.
        handler.removeMessages(DELAY_INITIAL_HOVER_EXPAND);
        Message message = PackageUtils.obtainMessage(handler, DELAY_INITIAL_HOVER_EXPAND, null, null);
        handler.sendMessageDelayed(message, DELAY_INITIAL_HOVER_EXPAND2);
    }

    public void setState(int state) {
        if (state != this.state) {
            // Unlike the drawer app icon, state 1 shows the indicator for every folder.
            if (state == 1) {
                showEditIndicator();
            } else {
                hideEditIndicator();
            }
            this.state = state;
            invalidate();
        }
    }

    @Override
    public void onProgress(float progress) {
        // Progress is ignored unless a preview started by previewFirst is running.
        if (showingPreview) {
            scale = progress;
            invalidate();
        }
    }

    @Override
    public void onEnd() {
        // Ending clears the preview and resets the drag controller's drag view to null.
        showingPreview = false;
        invalidate();
        launcher.getDragControllerRef().setDragView((DragView) null);
    }

    public Drawable createDragDrawable() {
        // A mutable ARGB_8888 copy lets the canvas draw previews without touching the bitmap
        // returned by AppCore.
        Bitmap bitmap = AppCore.getInstance(mContext).getFolderIconBitmap().copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        prepareSnapshot();
        drawPreview(canvas, 0, 0);
        return new BitmapDrawable(getResources(), bitmap);
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // info is null until create assigns it, hence the check. Every redraw of a drawer folder
        // also refreshes its dock icon at the folder's grid cell X.
        if (info != null && info.isDrawerFolder()) {
            launcher.getDockbarView().refreshIcon(info.getGridItem().getCellX());
        }
    }

    public void refreshIcon() {
        // Reloads the folder bitmap and drops the cached drawing, so the next draw uses the new
        // bitmap.
        setIcon(AppCore.getInstance(mContext).getFolderIconBitmap());
        destroyDrawingCache();
        invalidate();
    }

}
