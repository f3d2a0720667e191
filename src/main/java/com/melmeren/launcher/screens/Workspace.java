package com.melmeren.launcher.screens;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.melmeren.launcher.AbstractWorkspace;
import com.melmeren.launcher.CellLayout;
import com.melmeren.launcher.Launcher;
import com.melmeren.launcher.R;
import com.melmeren.launcher.apps.components.workspace.Shortcut;
import com.melmeren.launcher.apps.components.workspace.UserFolderIcon;
import com.melmeren.launcher.features.folder.UserFolder;
import com.melmeren.launcher.ui.components.ScreenIndicator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import unnamed.AnimationTarget;
import unnamed.AppCore;
import unnamed.AppWidgetInfo;
import unnamed.CellPlacementCallback;
import unnamed.Debouncer;
import unnamed.DisplayUtils;
import unnamed.DragController;
import unnamed.DragInfo;
import unnamed.DragTarget;
import unnamed.DrawerAppItemInfo;
import unnamed.DropHighlightTarget;
import unnamed.FolderCallbacks;
import unnamed.HomeFolderInfo;
import unnamed.CellInfo;
import unnamed.HomeItem;
import unnamed.HomeShortcutInfo;
import unnamed.ItemInfo;
import unnamed.LauncherDb;
import unnamed.LauncherPreferences;
import unnamed.OnVisibilityListener;
import unnamed.PackageItemRemovalRunnable;
import unnamed.PackageRemovalRunnable;
import unnamed.PackageUtils;
import unnamed.SavedStateCreator;
import unnamed.StatusBarHelper;
import unnamed.ToastUtils;
import unnamed.WallpaperRenderer;
import unnamed.WidgetViewInfo;
import unnamed.WorkspaceClickListener;
import unnamed.WorkspaceLongClickListener;

/**
 * The home screen: pages of WorkspaceCellLayout holding the desktop items (shortcuts, folders,
 * widgets) at their cells. A tap on an item launches or opens it, a long press drags it (on an
 * empty spot it opens screen edit mode), a swipe turns the page and the page indicator follows.
 * Items dragged over a page get an outline of the cells they would take; a drop puts them
 * there and saves the place. Near the screen edges a drag turns the page (AnimationTarget).
 */
public class Workspace extends AbstractWorkspace implements DragTarget, DropHighlightTarget, AnimationTarget,
        View.OnLongClickListener {

    public static final String FINISH_LAYOUT_ACTION = "com.melmeren.launcher.action.FINISH_LAYOUT";

    /** Container id of desktop items. */
    private static final long CONTAINER_DESKTOP = -100L;
    /** Delay of the drop outline after the last drag move. */
    private static final long PREVIEW_DELAY = 80L;

    /** Screen edit mode: the workspace is shown scaled down by editScale. */
    public static boolean editMode;
    public static float editScale = 0.8f;
    /** Whether edit mode shows an empty "add screen" page before the first page. */
    public static boolean leadingScreenEnabled = true;
    /** 1 while that page is in place, so database screens are page index minus this. */
    private static int leadingAddScreenCount;

    public final View.OnClickListener clickListener = new WorkspaceClickListener(this);
    private final View.OnLongClickListener itemLongClickListener = new WorkspaceLongClickListener(this);
    private final LayoutInflater inflater;
    private final Debouncer debouncer = new Debouncer();

    private int defaultScreen;
    private View dragSourceView;
    /** {screen, cellX, cellY} the dragged item came from. */
    private int[] dragOrigin;
    private int dragState;
    private int dropMode;
    private int targetCellX = -1;
    private int targetCellY = -1;
    private WorkspaceCellLayout previewLayout;
    private OnVisibilityListener openFolderView;
    private boolean layoutPending;
    private Dialog prompt;
    /** Cells acceptDrag found for the drop that follows. */
    private int[] dropCell;

    public Workspace(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Workspace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflater = LayoutInflater.from(context);
        setOnLongClickListener(this);
    }

    // ---- statics the helpers call ----

    public static int getLeadingAddScreenCount() {
        return leadingAddScreenCount;
    }

    public static Launcher getLauncher(Workspace workspace) {
        return workspace.launcher;
    }

    public static DragController getDragController(Workspace workspace) {
        return workspace.dragController;
    }

    /**
     * A tap on a desktop item: shortcuts start their activity, folders open, widgets get the
     * click. Nothing happens in edit mode or while the pages move.
     */
    public static void handleClick(Workspace workspace, View v) {
        final Launcher launcher = workspace.launcher;
        if (launcher == null || editMode || workspace.isScrolling()) {
            return;
        }
        final Object tag = v.getTag();
        if (tag instanceof HomeShortcutInfo) {
            launcher.launchFromView(v, (HomeShortcutInfo) tag);
        } else if (tag instanceof FolderCallbacks) {
            launcher.openFolder((FolderCallbacks) tag, 1);
        } else if (tag instanceof WidgetViewInfo && ((WidgetViewInfo) tag).widgetView != null) {
            ((WidgetViewInfo) tag).widgetView.handleClickMainVew(v);
        }
    }

    /**
     * A long press on an item starts dragging it; on an empty spot of a page it opens screen
     * edit mode. A locked home screen takes the press and does nothing.
     */
    public static boolean handleLongClick(Workspace workspace, View v) {
        final Launcher launcher = workspace.launcher;
        if (launcher == null || workspace.dragController == null) {
            return false;
        }
        if (launcher.isWorkspaceLocked() || LauncherPreferences.isHomeScreenLocked(workspace.getContext())) {
            return true;
        }
        if (workspace.isScrolling() || workspace.getOpenFolder() != null || workspace.isDragging()) {
            return false;
        }
        if (v instanceof CellLayout || v == workspace) {
            if (!editMode) {
                launcher.openScreenEditDefault(null);
            }
            return true;
        }
        final Object tag = v.getTag();
        if (!(tag instanceof ItemInfo) || !(v.getParent() instanceof CellLayout)) {
            return false;
        }
        final ItemInfo item = (ItemInfo) tag;
        final CellLayout page = (CellLayout) v.getParent();
        workspace.dragSourceView = v;
        workspace.dragOrigin = new int[] {workspace.indexOfChild(page), item.cellX, item.cellY};
        page.onDragChild(v);
        workspace.dragController.startDrag(v, workspace, item, 0, !editMode, true);
        workspace.enterDragState();
        return true;
    }

    /**
     * The pending-screen prompt was confirmed: the new screen is added and shown.
     */
    public static void confirmPrompt(Workspace workspace) {
        workspace.insertPendingScreen(true);
    }

    /**
     * Closes the prompt dialog, if one is shown.
     */
    public static void dismissPrompt(Workspace workspace) {
        if (workspace.prompt != null) {
            if (workspace.prompt.isShowing()) {
                workspace.prompt.dismiss();
            }
            workspace.prompt = null;
        }
    }

    public static OnVisibilityListener getOpenFolderView(Workspace workspace) {
        return workspace.openFolderView;
    }

    public static void setOpenFolder(Workspace workspace, OnVisibilityListener view) {
        if (workspace.openFolderView != null && workspace.openFolderView != view) {
            workspace.openFolderView.onVisibilityChanged(false);
        }
        workspace.openFolderView = view;
    }

    public static void setDragState(Workspace workspace, int state) {
        workspace.dragState = state;
    }

    /**
     * 1: the drop goes onto the item under it, 2: into the outlined free cells.
     */
    public static void setDropMode(Workspace workspace, int mode) {
        workspace.dropMode = mode;
    }

    public static void setTargetCellX(Workspace workspace, int cellX) {
        workspace.targetCellX = cellX;
    }

    public static void setTargetCellY(Workspace workspace, int cellY) {
        workspace.targetCellY = cellY;
    }

    public static void showCellPreview(Workspace workspace, WorkspaceCellLayout layout, int[] cell, int hSpan, int vSpan) {
        if (workspace.previewLayout != null && workspace.previewLayout != layout) {
            workspace.previewLayout.revertDropPreview();
        }
        workspace.previewLayout = layout;
        layout.showDropPreview(cell, hSpan, vSpan);
    }

    // ---- the pages ----

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        final int count = Math.max(1, LauncherPreferences.getScreenCount(getContext()));
        while (getChildCount() < count) {
            addEmptyScreen();
        }
        currentScreen = Math.min(defaultScreen, getChildCount() - 1);
    }

    public Launcher getLauncher() {
        return launcher;
    }

    @Override
    public void addEmptyScreen() {
        final CellLayout page = (CellLayout) inflater.inflate(R.layout.workspace_screen, this, false);
        page.setOnLongClickListener(this);
        addView(page);
        iconCache.onScreenAdded();
        if (launcher != null && launcher.getHomeIndicator() instanceof ScreenIndicator) {
            ((ScreenIndicator) launcher.getHomeIndicator()).appendPage();
        }
    }

    public int getScreenCount() {
        return getChildCount();
    }

    public int getLastScreen() {
        return getChildCount() - 1;
    }

    public boolean hasLeadingScreen() {
        return leadingAddScreenCount > 0;
    }

    /**
     * A page that exists and has a free cell.
     */
    public boolean isScreenAvailable(int screen) {
        if (screen < 0 || screen >= getChildCount()) {
            return false;
        }
        return ((CellLayout) getChildAt(screen)).findVacantCell(null, 1, 1);
    }

    public boolean isScrollable() {
        return getChildCount() > 1;
    }

    public boolean isCircularScroll() {
        return isLoopEnabled();
    }

    /**
     * The wallpaper moves with the pages unless the single-width wallpaper type is chosen.
     */
    public boolean isWallpaperScrollable() {
        return !LauncherPreferences.usesSecondWallpaperType(getContext());
    }

    @Override
    protected boolean isLoopEnabled() {
        return getChildCount() > 1 && LauncherPreferences.isLoopHomeScreen(getContext());
    }

    @Override
    protected void applyTransitionType() {
        setScreenTransitionType(LauncherPreferences.getHomeScreenTransformationType(getContext()));
    }

    @Override
    public boolean isInEditMode() {
        return editMode;
    }

    @Override
    public float getPageScale() {
        return getEditScale();
    }

    public float getEditScale() {
        return editMode ? editScale : 1.0f;
    }

    /**
     * Maps a screen point of the unscaled workspace to where the edit-mode (scaled) workspace
     * draws it; unchanged outside edit mode.
     */
    public void mapEditLocation(int[] location) {
        if (!editMode) {
            return;
        }
        final Context context = getContext();
        final int centerX = DisplayUtils.getDisplayWidth(context) / 2;
        final int pivotY = StatusBarHelper.getStatusBarHeight(context) + StatusBarHelper.getNavigationBarHeight(context);
        location[0] = (int) PackageUtils.scaleToPhysical(location[0], centerX, editScale);
        location[1] = (int) PackageUtils.scaleToPhysical(location[1], pivotY, editScale);
    }

    /**
     * Busy while pages move, an item is dragged or a folder is open.
     */
    public boolean isBusy() {
        return isScrolling() || isDragging() || getOpenFolder() != null;
    }

    /**
     * True when the workspace is busy, so background work has to wait and try again.
     */
    public boolean scheduleBackgroundTask() {
        return isBusy();
    }

    public void scrollToScreen(int screen) {
        snapToScreen(screen);
    }

    public int getDefaultScreen() {
        return defaultScreen;
    }

    /**
     * Puts a shortcut on a page at the given cell, or the first free one when that is taken, and
     * stores it there; false when the page is full.
     */
    public boolean addItemInScreen(HomeShortcutInfo item, CellInfo cell) {
        final int[] free = new int[2];
        if (cell.screen < 0 || cell.screen >= getChildCount() || !((CellLayout) getChildAt(cell.screen))
                .findVacantAreaNear(free, Math.max(1, cell.spanX), Math.max(1, cell.spanY), cell.x, cell.y)) {
            return false;
        }
        LauncherDb.addOrMoveItemAt(getContext(), item, CONTAINER_DESKTOP, cell.screen, free[0], free[1]);
        addItem(item);
        return true;
    }

    public void setDefaultScreen(int screen) {
        if (screen >= 0 && screen < getChildCount()) {
            defaultScreen = screen;
        }
    }

    /**
     * The first screen, from the current one on, with a free cell; -1 when all are full.
     */
    public int findFreeScreen() {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final int screen = (currentScreen + i) % count;
            if (isScreenAvailable(screen)) {
                return screen;
            }
        }
        return -1;
    }

    /**
     * Adds an empty screen at the end; switchTo also shows it.
     */
    public void insertPendingScreen(boolean switchTo) {
        addEmptyScreen();
        if (switchTo) {
            snapToScreen(getChildCount() - 1);
        }
    }

    /**
     * Moves page from to position to; the items' stored screens follow.
     */
    public void moveScreen(int from, int to) {
        final int count = getChildCount();
        if (from == to || from < 0 || to < 0 || from >= count || to >= count) {
            return;
        }
        final View page = getChildAt(from);
        removeViewAt(from);
        addView(page, to);
        LauncherDb.moveScreen(getContext(), from, to);
        renumberItems();
        setCurrentScreen(to);
        requestLayout();
    }

    /**
     * Removes a page with everything on it.
     */
    public void removeScreen(int screen) {
        if (screen < 0 || screen >= getChildCount() || getChildCount() <= 1) {
            return;
        }
        final CellLayout page = (CellLayout) getChildAt(screen);
        for (int i = page.getChildCount() - 1; i >= 0; i--) {
            final View child = page.getChildAt(i);
            if (child instanceof DragTarget && dragController != null) {
                dragController.removeDropTarget((DragTarget) child);
            }
        }
        page.removeAllViews();
        removeViewAt(screen);
        iconCache.onScreenRemoved(screen);
        LauncherDb.deleteScreen(getContext(), screen);
        LauncherDb.shiftScreens(getContext(), screen, false);
        renumberItems();
        if (launcher != null && launcher.getHomeIndicator() instanceof ScreenIndicator) {
            ((ScreenIndicator) launcher.getHomeIndicator()).removePage(screen);
        }
        if (defaultScreen >= getChildCount()) {
            defaultScreen = getChildCount() - 1;
        }
        setCurrentScreen(Math.min(currentScreen, getChildCount() - 1));
    }

    private void renumberItems() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            final CellLayout page = (CellLayout) getChildAt(i);
            for (int j = page.getChildCount() - 1; j >= 0; j--) {
                final Object tag = page.getChildAt(j).getTag();
                if (tag instanceof ItemInfo) {
                    ((ItemInfo) tag).screen = i;
                }
            }
        }
    }

    /**
     * The items shown on a page.
     */
    public List<ItemInfo> getItemsInScreen(int screen) {
        final List<ItemInfo> items = new ArrayList<ItemInfo>();
        if (screen >= 0 && screen < getChildCount()) {
            final CellLayout page = (CellLayout) getChildAt(screen);
            for (int i = 0; i < page.getChildCount(); i++) {
                final Object tag = page.getChildAt(i).getTag();
                if (tag instanceof ItemInfo) {
                    items.add((ItemInfo) tag);
                }
            }
        }
        return items;
    }

    /**
     * Pages re-read the grid size and lay out again; listeners (the screen previews) are told
     * once the layout is done.
     */
    public void refreshLayout() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            ((CellLayout) getChildAt(i)).updateLayout();
        }
        layoutPending = true;
        requestLayout();
    }

    /**
     * Redraws the items (folder icons show their new contents); full also lays them out again.
     */
    public void refresh(boolean full) {
        refreshChildren(full, false, true);
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (layoutPending) {
            layoutPending = false;
            getContext().sendBroadcast(new Intent(FINISH_LAYOUT_ACTION).setPackage(getContext().getPackageName()));
        }
    }

    /**
     * Enters screen edit mode: the pages are shown scaled by editScale around the pivot the drag
     * controller maps touches with (screen centre, status + navigation bar height), items stop
     * animating and a long press drags them. Also re-applies the look when editMode is already
     * set (the launcher was recreated in edit mode).
     */
    public void openScreenEdit() {
        editMode = true;
        final Context context = getContext();
        final int[] onScreen = new int[2];
        getLocationOnScreen(onScreen);
        setPivotX(DisplayUtils.getDisplayWidth(context) / 2f - onScreen[0]);
        setPivotY(StatusBarHelper.getStatusBarHeight(context) + StatusBarHelper.getNavigationBarHeight(context) - onScreen[1]);
        setScaleX(editScale);
        setScaleY(editScale);
        iconCache.sendEmptyMessage(0);
        invalidate();
    }

    /**
     * Leaves screen edit mode (animate: the edit panel slides away).
     */
    public void closeScreenEdit(boolean animate) {
        if (!editMode) {
            return;
        }
        editMode = false;
        setScaleX(1.0f);
        setScaleY(1.0f);
        iconCache.sendEmptyMessage(0);
        setCurrentScreen(currentScreen);
        if (launcher != null) {
            launcher.showWorkspace(animate);
        }
    }

    // ---- items ----

    /**
     * Shows an item on its page. Desktop items go to their own cell (pages are added up to their
     * screen); an item from elsewhere (e.g. the dock item swapped with a dragged one) takes the
     * cell the current drag started from, or else the first free cell of the current page, and
     * is stored there.
     */
    public void addItem(ItemInfo item) {
        if (item.container != CONTAINER_DESKTOP) {
            final int[] cell = new int[2];
            int screen;
            if (dragOrigin != null) {
                screen = dragOrigin[0];
                cell[0] = dragOrigin[1];
                cell[1] = dragOrigin[2];
            } else {
                screen = currentScreen;
                if (!((CellLayout) getChildAt(screen)).findVacantCell(cell, item.spanX, item.spanY)) {
                    screen = findFreeScreen();
                    if (screen < 0) {
                        ToastUtils.show(getContext(), R.string.out_of_space);
                        return;
                    }
                    ((CellLayout) getChildAt(screen)).findVacantCell(cell, item.spanX, item.spanY);
                }
            }
            LauncherDb.moveItem(getContext(), item, CONTAINER_DESKTOP, screen, cell[0], cell[1]);
            item.container = CONTAINER_DESKTOP;
            item.screen = screen;
            item.cellX = cell[0];
            item.cellY = cell[1];
        }
        if (item.screen < 0) {
            return;
        }
        while (item.screen >= getChildCount()) {
            addEmptyScreen();
        }
        final View view = createItemView(item, (CellLayout) getChildAt(item.screen));
        if (view == null) {
            return;
        }
        addInScreen(view, item.screen, item.cellX, item.cellY, Math.max(1, item.spanX), Math.max(1, item.spanY), false, true);
    }

    private View createItemView(ItemInfo item, CellLayout page) {
        View view = null;
        if (item instanceof HomeShortcutInfo) {
            final HomeShortcutInfo info = (HomeShortcutInfo) item;
            final Shortcut shortcut = new Shortcut(getContext());
            shortcut.setIcon(info.loadContents(AppCore.getInstance(getContext())));
            shortcut.setText(info.getTitle2());
            shortcut.setTag(info);
            shortcut.setOnClickListener(clickListener);
            view = shortcut;
        } else if (item instanceof HomeFolderInfo) {
            final UserFolderIcon icon = UserFolderIcon.create(launcher, page, (HomeFolderInfo) item);
            if (dragController != null) {
                dragController.addDropTarget(icon);
            }
            view = icon;
        } else if (item instanceof WidgetViewInfo) {
            view = ((WidgetViewInfo) item).widgetView;
            if (view != null) {
                view.setTag(item);
            }
        } else if (item instanceof AppWidgetInfo) {
            view = ((AppWidgetInfo) item).hostView;
            if (view != null) {
                view.setTag(item);
            }
        }
        if (view != null) {
            final ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
            view.setOnLongClickListener(itemLongClickListener);
        }
        return view;
    }

    /**
     * Takes every item off the pages (a new load follows).
     */
    public void clearItems() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            final CellLayout page = (CellLayout) getChildAt(i);
            for (int j = page.getChildCount() - 1; j >= 0; j--) {
                final View child = page.getChildAt(j);
                if (child instanceof DragTarget && dragController != null) {
                    dragController.removeDropTarget((DragTarget) child);
                }
            }
            page.removeAllViews();
            page.resetCells();
        }
    }

    /**
     * Drops the shortcuts, widgets and folder entries of an uninstalled package.
     */
    public void removeItemsForPackage(String packageName) {
        final HashSet<String> packages = new HashSet<String>();
        packages.add(packageName);
        final AppWidgetManager widgetManager = AppWidgetManager.getInstance(getContext());
        for (int i = 0; i < getChildCount(); i++) {
            final CellLayout page = (CellLayout) getChildAt(i);
            post(new PackageItemRemovalRunnable(this, page, packages, widgetManager));
            post(new PackageRemovalRunnable(this, page, packageName));
        }
    }

    // ---- screen changes, wallpaper ----

    @Override
    protected void onScreenChanged(int screen) {
        if (launcher != null && launcher.getHomeIndicator() instanceof ScreenIndicator) {
            ((ScreenIndicator) launcher.getHomeIndicator()).selectPage(screen);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateWallpaperOffset();
    }

    /**
     * Moves the system wallpaper with the pages (centred when it does not scroll).
     */
    public void updateWallpaperOffset() {
        if (getWindowToken() == null) {
            return;
        }
        final int range = (getChildCount() - 1) * getWidth();
        float offset = 0.5f;
        if (isWallpaperScrollable() && range > 0) {
            offset = Math.max(0f, Math.min(1f, getScrollX() / (float) range));
        }
        final WallpaperManager wallpaperManager = WallpaperManager.getInstance(getContext());
        wallpaperManager.setWallpaperOffsetSteps(getChildCount() > 1 ? 1.0f / (getChildCount() - 1) : 1.0f, 0);
        wallpaperManager.setWallpaperOffsets(getWindowToken(), offset, 0);
    }

    @Override
    public void drawBackground(Canvas canvas, float scale, Paint antiAliasPaint) {
        if (launcher != null && launcher.wallpaperHolder != null) {
            WallpaperRenderer.drawWorkspace(this, isScrolling(), canvas, scale);
        }
    }

    @Override
    public void drawScreenBackground(Canvas canvas, float scale, int offsetY, Paint antiAliasPaint) {
        if (launcher != null && launcher.wallpaperHolder != null) {
            WallpaperRenderer.drawWorkspaceOffset(this, false, canvas, offsetY, scale);
        }
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final boolean paging = handleTouchEvent(event);
        return super.onTouchEvent(event) || paging;
    }

    @Override
    public boolean onLongClick(View v) {
        return handleLongClick(this, v);
    }

    // ---- saved state ----

    @Override
    protected Parcelable onSaveInstanceState() {
        final SavedState state = new SavedState(super.onSaveInstanceState());
        state.currentScreen = currentScreen;
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        final SavedState saved = (SavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        if (saved.currentScreen >= 0) {
            setCurrentScreen(saved.currentScreen);
        }
    }

    /**
     * The page shown, kept across activity restarts.
     */
    public static class SavedState extends View.BaseSavedState {
        @SuppressWarnings("unchecked")
        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();

        int currentScreen = -1;

        SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel in, ClassLoader loader) {
            super(in);
            currentScreen = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(currentScreen);
        }
    }

    // ---- drag and drop: as the source (DropHighlightTarget) ----

    @Override
    public boolean acceptsDrop() {
        return true;
    }

    /**
     * The drag that started here has ended on target: an item taken elsewhere leaves its cell,
     * a refused or cancelled one goes back to where it was.
     */
    @Override
    public void setHighlighted(View target, boolean accepted) {
        final View source = dragSourceView;
        dragSourceView = null;
        dragOrigin = null;
        if (source == null || (target == this && accepted)) {
            return;
        }
        final ViewParent parent = source.getParent();
        if (!(parent instanceof CellLayout)) {
            return;
        }
        final CellLayout page = (CellLayout) parent;
        if (accepted) {
            if (source instanceof DragTarget && dragController != null) {
                dragController.removeDropTarget((DragTarget) source);
            }
            page.removeView(source);
        } else {
            page.resetViewDrag(source);
            source.setVisibility(View.VISIBLE);
        }
    }

    // ---- drag and drop: as a target (DragTarget) ----

    /**
     * Accepts the drop when the page shown has room for the item near the drop point (the cells
     * are kept for onDragEnter); otherwise says the page is full.
     */
    @Override
    public boolean acceptDrag(DragInfo info) {
        dropCell = null;
        if (isDragBlocked() || !(getTargetLayout() instanceof WorkspaceCellLayout)) {
            return false;
        }
        if (!(info.dragObject instanceof ItemInfo) && !(info.dragObject instanceof DrawerAppItemInfo)) {
            return false;
        }
        final WorkspaceCellLayout page = (WorkspaceCellLayout) getTargetLayout();
        final int[] span = spanOf(info.dragObject);
        final boolean fromHere = info.dropTarget == this && dragSourceView != null;
        final int[] cell = page.findDropCell(info.x - info.xOffset, info.y - info.yOffset, span[0], span[1],
                span[0], span[1], fromHere ? dragSourceView : null, new int[2], null, 0);
        if (cell[0] < 0) {
            ToastUtils.show(getContext(), R.string.out_of_space);
            return false;
        }
        dropCell = cell;
        return true;
    }

    /**
     * The drag came onto the workspace.
     */
    @Override
    public void onDragExit(DragInfo info) {
        dragState = 1;
        dropMode = 2;
    }

    /**
     * The drag moves over the workspace: once it rests, the free cells it would take are
     * outlined.
     */
    @Override
    public void onDragEnd(DragInfo info) {
        final View target = getTargetLayout();
        if (!(target instanceof WorkspaceCellLayout)) {
            return;
        }
        final int[] span = spanOf(info.dragObject);
        final float[] start = new float[] {info.x - info.xOffset, info.y - info.yOffset};
        debouncer.schedule(new CellPlacementCallback(this, (WorkspaceCellLayout) target, new int[2], start,
                span[0], span[1], span[0], span[1], dragSourceView), PREVIEW_DELAY);
    }

    /**
     * The drag left the workspace (other != this) or is about to be dropped here.
     */
    @Override
    public void handleDrop(DragInfo info, DragTarget other) {
        debouncer.cancel();
        if (previewLayout != null) {
            previewLayout.revertDropPreview();
            previewLayout = null;
        }
        if (other != this) {
            dragState = 0;
            setOpenFolder(this, null);
        }
    }

    /**
     * The drop: the item goes into the free cells acceptDrag found nearest the drop point on the
     * page shown, and is stored there.
     */
    @Override
    public void onDragEnter(DragInfo info) {
        dragState = 0;
        setOpenFolder(this, null);
        final View targetPage = getTargetLayout();
        if (!(targetPage instanceof WorkspaceCellLayout)) {
            return;
        }
        final int[] cell = dropCell;
        dropCell = null;
        if (cell == null) {
            return;
        }
        final WorkspaceCellLayout page = (WorkspaceCellLayout) targetPage;
        final int screen = indexOfChild(page);
        final int[] span = spanOf(info.dragObject);
        final boolean fromHere = info.dropTarget == this && dragSourceView != null;
        if (fromHere) {
            final View view = dragSourceView;
            final ItemInfo item = (ItemInfo) view.getTag();
            final CellLayout oldPage = (CellLayout) view.getParent();
            view.setVisibility(View.VISIBLE);
            if (oldPage == page) {
                page.animateChildToCell(view, cell);
            } else {
                oldPage.removeView(view);
                addInScreen(view, screen, cell[0], cell[1], span[0], span[1], false, true);
            }
            item.screen = screen;
            item.cellX = cell[0];
            item.cellY = cell[1];
            LauncherDb.moveItem(getContext(), item, CONTAINER_DESKTOP, screen, cell[0], cell[1]);
            return;
        }
        ItemInfo item = null;
        if (info.dragObject instanceof DrawerAppItemInfo) {
            item = new HomeShortcutInfo((DrawerAppItemInfo) info.dragObject);
            item.spanX = 1;
            item.spanY = 1;
        } else if (info.dragObject instanceof ItemInfo) {
            item = (ItemInfo) info.dragObject;
        }
        if (item == null) {
            return;
        }
        item.screen = screen;
        item.cellX = cell[0];
        item.cellY = cell[1];
        LauncherDb.addOrMoveItemAt(getContext(), item, CONTAINER_DESKTOP, screen, cell[0], cell[1]);
        item.container = CONTAINER_DESKTOP;
        addItem(item);
        // An item dragged out of a home folder leaves the folder (as on the dock).
        if (info.dropTarget instanceof UserFolder && info.dragObject instanceof HomeItem) {
            ((UserFolder) info.dropTarget).removeAppItem((HomeItem) info.dragObject);
        }
    }

    @Override
    public void startDrag(DragInfo info, int x, int y, PointF velocity) {
        // Only the fling target (the delete zone) takes flung items.
    }

    private static int[] spanOf(Object item) {
        if (item instanceof ItemInfo) {
            final ItemInfo info = (ItemInfo) item;
            return new int[] {Math.max(1, info.spanX), Math.max(1, info.spanY)};
        }
        return new int[] {1, 1};
    }

    // ---- edge scrolling during a drag (AnimationTarget) ----

    /**
     * The drag rested at the left edge: the previous page comes.
     */
    @Override
    public boolean prepareOpen() {
        if (!isDragging() || !canScrollTo(currentScreen - 1, 0)) {
            return false;
        }
        snapToScreen(currentScreen - 1);
        return true;
    }

    /**
     * The drag rested at the right edge: the next page comes.
     */
    @Override
    public boolean prepareClose() {
        if (!isDragging() || !canScrollTo(currentScreen + 1, 0)) {
            return false;
        }
        snapToScreen(currentScreen + 1);
        return true;
    }

    @Override
    public void onOpen() {
        if (launcher != null && canScrollTo(currentScreen - 1, 0)) {
            launcher.showMoveLeftBar();
        }
    }

    @Override
    public void onClose() {
        if (launcher != null && canScrollTo(currentScreen + 1, 0)) {
            launcher.showMoveRightBar();
        }
    }

    @Override
    public void onCancel() {
        if (launcher != null) {
            launcher.hideMoveLeftBar();
            launcher.hideMoveRightBar();
        }
    }
}
