/*
 * Shows the app drawer as a paged grid of CellLayout screens, with every folder first and then
 * every top-level app, all in one flat order in which slot i lands on screen i / capacity, row (i
 * % capacity) / countX and column i % countX, where capacity and countX come from screen 0. The
 * info lists and view lists run in parallel and share one index. The place, unplace and move
 * methods change them under one lock, collect the indexes of the screens they touched, and then
 * lay out those screens again. During a drag that starts here, onLongClick records the origin
 * cell. onDragEnd then queues a hover message whose bundle holds "target_location", the key
 * restoreDrag reads before moveItem shifts the neighbours and writes the new location to
 * LauncherDb. The class also pushes timed values, badge counts and the mode to every icon.
 */
package com.melmeren.launcher.drawer.apps;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;

import com.melmeren.launcher.AbstractWorkspace;
import com.melmeren.launcher.CellLayout;
import com.melmeren.launcher.Launcher;
import com.melmeren.launcher.LauncherApplication;
import com.melmeren.launcher.LauncherModel;
import com.melmeren.launcher.R;
import com.melmeren.launcher.apps.components.IconView;
import com.melmeren.launcher.apps.components.drawer.DrawerAppIcon;
import com.melmeren.launcher.apps.components.workspace.UserFolderIcon;
import com.melmeren.launcher.features.folder.UserFolder;
import com.melmeren.launcher.screens.Workspace;
import com.melmeren.launcher.widget.taskmanager.TaskManagerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.TimedEntry;
import unnamed.LauncherPreferences;
import unnamed.DrawerAppItemInfo;
import unnamed.DrawerFolderInfo;
import unnamed.BaseItemInfo;
import unnamed.PackageUtils;
import unnamed.DrawerAppsHandler;
import unnamed.DrawerAppsConfirmListener;
import unnamed.DrawerItemAnimationListener;
import unnamed.LauncherDb;
import unnamed.WallpaperRenderer;
import unnamed.DropHighlightTarget;
import unnamed.DragTarget;
import unnamed.DragInfo;
import unnamed.ToastUtils;
import unnamed.ElapsedTimeClock;
import unnamed.DialogUtils;

public class DrawerApps extends AbstractWorkspace implements View.OnClickListener, View.OnLongClickListener,
        DropHighlightTarget, DragTarget {

    /**
     * Top-level apps in ascending position order, as placeApp and moveAppWithin insert them; index
     * i here and in appViews always names the same item.
     */
    private ArrayList<DrawerAppItemInfo> appItems = new ArrayList<DrawerAppItemInfo>();
    /**
     * Folders in the order they were added; they fill flat slots 0 to folderItems.size() - 1, so
     * each folder added pushes every app one slot later. Index i matches folderViews.
     */
    private ArrayList<DrawerFolderInfo> folderItems = new ArrayList<DrawerFolderInfo>();
    /**
     * Views for appItems and folderItems, index for index; refreshRange reads slot i from
     * folderViews while i is below its size and from appViews after that, so a list must be
     * updated before any reflow runs.
     */
    private ArrayList<View> appViews = new ArrayList<View>();
    private ArrayList<View> folderViews = new ArrayList<View>();

    private LayoutInflater inflater;
    /**
     * Written only by settleDraggedView, which sets it to the origin cell it hands to onDropChild.
     */
    private int[] lastDropLocation = null;

    /**
     * The position value of the item being dragged.
     */
    private int dragOrder = -1;
    /**
     * Receives the what-0 hover messages that onDragEnd queues; each path that ends or cancels a
     * hover removes them first.
     */
    private Handler hoverHandler = new DrawerAppsHandler(this);
    /**
     * Guards the four lists and the drag fields. Java monitors are reentrant, so setApps can call
     * addApps and refreshApps can call addApp while already holding it.
     */
    private Object lock = new Object();

    /**
     * Read through isDragLocked; while true, long presses start no drag and taps on app icons do
     * nothing.
     */
    private boolean dragLocked;
    /**
     * Cleared by refreshIcons; while true, clearIconFor skips its work and flushPendingChanges
     * runs a full refreshIcons.
     */
    private boolean dirty = false;
    private View draggedView;
    /**
     * Holds {cellX, cellY, screen} of the dragged view's current slot. moveItem replaces it after
     * each shift, so the next hover shift starts from where the view now sits.
     */
    private int[] originLocation;
    /**
     * The cell of the hover message that is waiting; onDragEnd compares against it so that
     * hovering over the same cell does not restart the delay.
     */
    private int[] hoverLocation;
    private boolean shown = false;
    /**
     * Set back to 0 by resetItems.
     */
    long scrollTarget;

    /**
     * Static access to the inherited launcher field for code outside this class.
     */
    public static Launcher getLauncher(DrawerApps apps) {
        return apps.launcher;
    }

    /**
     * Starts with one empty screen. Screen 0 must always exist, because every placement reads
     * countX and countY from child 0 and removeScreenAt never removes index 0.
     */
    public DrawerApps(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSoundEffectsEnabled(false);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        CellLayout screen = (CellLayout) inflater.inflate(R.layout.drawer_apps_screen, this, false);
        screen.setOnClickListener(this);
        screen.setOnLongClickListener(this);
        addView(screen);
    }

    /**
     * Static setter for hoverLocation, for code outside this class.
     */
    public static void setHoverLocation(DrawerApps apps, int[] location) {
        apps.hoverLocation = location;
    }

    /**
     * defStyle is ignored; all setup runs in the two-argument constructor.
     */
    public DrawerApps(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    /**
     * The page transition type comes from the drawer preference.
     */
    @Override
    protected void applyTransitionType() {
        setScreenTransitionType(LauncherPreferences.getDrawerScreenTransformationType(getContext()));
    }

    // Drag & drop handling

    @Override
    public boolean isDragBlocked() {
        return launcher == null || !launcher.isDrawerVisible();
    }

    /**
     * Any drag may pass over the drawer, but acceptsDrop reports false, and startDrag does
     * nothing.
     */
    @Override
    public boolean acceptDrag(unnamed.DragInfo dragInfo) {
        return true;
    }

    @Override
    public void startDrag(unnamed.DragInfo dragInfo, int dragAction, int orientation, PointF pointF) {
    }

    @Override
    public boolean acceptsDrop() {
        return false;
    }

    /**
     * Ends a drag for this drawer. It cancels any waiting hover and closes menus and popups. When
     * the highlight is on another view, or is on this drawer with no drop zone, it puts the
     * dragged view back in its cell. It may also dismiss the open menu, or show a toast when the
     * drag ended over the Workspace or over nothing.
     */
    @Override
    public void setHighlighted(View highlightView, boolean dropZone) {
        hoverHandler.removeMessages(0);
        hoverLocation = null;
        synchronized (lock) {
            prepareDrag();
            if (highlightView != this) {
                settleDraggedView();
                // With no drop zone, a showing menu is dismissed first; the toast appears only
                // when no menu was showing and the launcher is home with no dialog open.
                if (!dropZone) {
                    if (launcher.menuHelper.isShowing()) {
                        launcher.menuHelper.dismiss();
                    } else if (launcher.isHomeWithoutDialog() &&
                            (highlightView instanceof Workspace || highlightView == null)) {
                        ToastUtils.show(mContext, R.string.screen_fail_to_add_to_home);
                    }
                }
            } else if (!dropZone) {
                settleDraggedView();
            }

            // Clears the drag state. With dragOrder at -1, later moveViewTo calls stop passing
            // positions along and writing them to LauncherDb.
            draggedView = null;
            originLocation = null;
            dragOrder = -1;
        }
    }

    /**
     * Empties all four lists and every screen, and unregisters child views that were drop targets
     * with the drag controller. The screens themselves stay, each with its cells reset.
     */
    public void clearItems() {
        appItems.clear();
        appViews.clear();
        folderItems.clear();
        folderViews.clear();

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final CellLayout screen = (CellLayout) getChildAt(i);

            final int childCount = screen.getChildCount();
            for (int j = 0; j < childCount; j++) {
            	final View view = screen.getChildAt(j);
                if (view instanceof DragTarget) {
                    dragController.removeDropTarget((DragTarget) view);
                }
            }

            screen.removeAllViews();
            screen.resetCells();
        }
    }

    public void resetItems() {
        scrollTarget = 0;
        clearItems();
    }

    /**
     * Drops empty screens from the end backward and stops at the first screen that has any child.
     * For screens [A, empty, B, empty, empty] it removes 4 and 3 and keeps 1. Screen 0 is never
     * removed.
     */
    public void trimEmptyScreens() {
        if (launcher.isDrawerVisible()) {
            refreshChildren(true, false, false);
            invalidate();
        } else {
            refreshChildren(true, true, false);
        }

        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (((CellLayout) getChildAt(i)).getChildCount() == 0) {
                removeScreenAt(i);
            } else {
                break;
            }
        }
    }

    /**
     * Replaces only the apps; folder views stay where they are. After addApps, the loop removes
     * every empty screen except screen 0, including empty screens between full ones, unlike
     * trimEmptyScreens.
     */
    public void setApps(List<DrawerAppItemInfo> apps) {
        synchronized (lock) {
            appItems.clear();
            // Each view leaves its own parent screen, because apps can span several screens.
            for (View child : appViews) {
                final CellLayout screen = (CellLayout) child.getParent();
                screen.removeView(child);
            }
            appViews.clear();

            addApps(apps);

            for (int i = getChildCount() - 1; i >= 0; i--) {
                if (((CellLayout) getChildAt(i)).getChildCount() == 0) {
                    removeScreenAt(i);
                }
            }
        }
    }

    public void invalidateFolderViews() {
        for (View v : folderViews) {
            v.invalidate();
        }
    }

    /**
     * Each index must name a screen that still exists; callers remove the indexes of screens they
     * have deleted before calling this.
     */
    private void refreshScreens(Set<Integer> appliedScreens) {
        for (Integer screenIndex : appliedScreens) {
            CellLayout screen = (CellLayout) getChildAt(screenIndex);
            screen.requestLayout();
            screen.invalidate();
        }
    }

    /**
     * Places each app that passes the filter, one at a time; each placement reflows the slots
     * after it.
     */
    public void addApps(List<DrawerAppItemInfo> apps) {
        final HashSet<Integer> appliedScreens = new HashSet<Integer>();
        final LauncherModel model = ((LauncherApplication) launcher.getApplication()).getModel();
        synchronized (lock) {
            int count = apps.size();
            for (int i = 0; i < count; i++) {
                DrawerAppItemInfo item = apps.get(i);
                // Skips apps whose component the model already holds and apps whose container is
                // not -100.
                if (!model.containsComponent(item.component) && item.container == -100L) {
                    placeApp(item, appliedScreens);
                }
            }
        }
        // Runs outside the lock, once for the whole batch.
        refreshScreens(appliedScreens);
    }

    public void addApp(DrawerAppItemInfo item) {
        final HashSet<Integer> appliedScreens = new HashSet<Integer>();
        synchronized (lock) {
            placeApp(item, appliedScreens);
        }
        refreshScreens(appliedScreens);
    }

    /**
     * Inserts after every app with a smaller position, so an app that ties with another goes
     * before it. For example, with 2 folders, app positions 1, 4, 7 and a new position of 5,
     * insertPosition is 2 and the flat slot is 4. On a 4 by 5 grid that is screen 0, row 1, column
     * 0.
     */
    private void placeApp(DrawerAppItemInfo item, Set<Integer> appliedScreens) {
        int insertPosition = 0;
        for (int i = 0; i < appItems.size(); i++) {
            if (item.position > appItems.get(i).position) {
                insertPosition++;
            }
        }
        int position = folderItems.size() + insertPosition;
        appItems.add(insertPosition, item);

        final CellLayout screen = (CellLayout) getChildAt(0);
        int countX = screen.getCountX();
        int countY = screen.getCountY();
        int capacity = countX * countY;
        // The screen count is a ceiling division over the total after this item is inserted. With
        // capacity 20, 20 items give 19 / 20 + 1 = 1 screen and 21 items give 2.
        int maxCount = ((folderItems.size() + appItems.size() - 1) / capacity) + 1;

        final int childCount = getChildCount();
        // New screens are added before the item's own screen is looked up, because the slot may
        // fall on a screen that does not exist yet.
        if (childCount < maxCount) {
            for (int i = childCount; i < maxCount; i++) {
                addEmptyScreen();
            }
        }

        int screenIndex = position / capacity;
        int screenPos = position % capacity;
        int y = screenPos / countX;
        int x = screenPos % countX;

        item.screen = screenIndex;
        item.cellX = x;
        item.cellY = y;

        // The target screen is passed only so the icon gets its layout params; addInScreen
        // attaches it later.
        DrawerAppIcon tip = (DrawerAppIcon) inflater.inflate(R.layout.tip_view,
                (CellLayout) getChildAt(screenIndex), false);
        tip.setIcon(item.icon);
        tip.setText(item.title);
        tip.setTag(item);
        tip.setOnClickListener(this);
        tip.setOnLongClickListener(this);

        // A live timed entry from the launcher wins and is also stored as the item's sortValue.
        // Without one, a sortValue the item already has is still shown.
        final TimedEntry listener = launcher.getTimedEntry(item.component);
        if (listener != null) {
            item.sortValue = listener.value;
            tip.setTimedValue(listener.value);
        } else if (item.sortValue != null) {
            tip.setTimedValue(item.sortValue);
        }

        // badge count, if any
        if (item.component != null) {
            Integer count = launcher.getDrawerModel().badgeCounts.get(item.component.getPackageName());
            if (count != null) {
                tip.setBadgeCount(count);
            } else {
                count = launcher.getDrawerModel().badgeCounts.get(item.component);
                if (count != null) {
                    tip.setBadgeCount(count);
                }
            }
        }

        addInScreen(tip, screenIndex, x, y, 1, 1, false, false);
        appliedScreens.add(screenIndex);

        // Added at the same index as in appItems, before the reflow, since refreshRange reads
        // views by index.
        appViews.add(insertPosition, tip);

        // Every item after the new one moves one slot on; their infos and layout params get the
        // new cells, and they may move to the next screen.
        refreshFrom(position + 1, appliedScreens);

        // A new icon takes the drawer's current mode, so it looks right when added during edit
        // mode.
        tip.setState(getMode());
    }

    public void addFolders(List<DrawerFolderInfo> folders) {
        final HashSet<Integer> appliedScreens = new HashSet<Integer>();
        synchronized (lock) {
            final int count = folders.size();
            for (int i = 0; i < count; i++) {
                placeFolder(folders.get(i), appliedScreens);
            }
        }
        refreshScreens(appliedScreens);
    }

    public void addFolder(DrawerFolderInfo folder) {
        final HashSet<Integer> appliedScreens = new HashSet<Integer>();
        synchronized (lock) {
            placeFolder(folder, appliedScreens);
        }
        refreshScreens(appliedScreens);
    }

    /**
     * The folder goes to slot folderItems.size(), which the first app held until now.
     * refreshFrom(position + 1) then moves every app one slot later.
     */
    private void placeFolder(DrawerFolderInfo folder, Set<Integer> appliedScreens) {
        int position = folderItems.size();
        folderItems.add(folder);

        final CellLayout screen = (CellLayout) getChildAt(0);
        int countX = screen.getCountX();
        final int capacity = countX * screen.getCountY();
        // Same ceiling division as placeApp, counting the folder that was just added.
        int maxCount = ((folderItems.size() + appItems.size() - 1) / capacity) + 1;

        final int childCount = getChildCount();
        if (childCount < maxCount) {
            for (int i = childCount; i < maxCount; i++) {
                addEmptyScreen();
            }
        }

        int screenIndex = position / capacity;
        int screenPos = position % capacity;
        int y = screenPos / countX;
        int x = screenPos % countX;

        folder.screen = screenIndex;
        folder.cellX = x;
        folder.cellY = y;

        UserFolderIcon icon = UserFolderIcon.create(launcher, (CellLayout) getChildAt(screenIndex), folder);
        icon.setOnClickListener(this);
        icon.setOnLongClickListener(this);

        addInScreen(icon, screenIndex, x, y, 1, 1, false, false);
        appliedScreens.add(screenIndex);

        // Added before the reflow; refreshRange uses folderViews.size() to tell folder slots from
        // app slots.
        folderViews.add(icon);

        refreshFrom(position + 1, appliedScreens);

        icon.setState(getMode());
    }

    /**
     * Reflows from start to the last flat slot.
     */
    private void refreshFrom(int start, Set<Integer> appliedScreens) {
        refreshRange(start, folderItems.size() + appItems.size() - 1, appliedScreens);
    }

    /**
     * Computes the cell again for each flat slot in range and moves a view to another screen when
     * its slot has crossed a screen boundary. For example, with capacity 20, slot 20 maps to
     * screen 1, cell (0, 0).
     */
    private void refreshRange(int start, int leftoverIndex, Set<Integer> appliedScreens) {
        final CellLayout sampleScreen = (CellLayout) getChildAt(0);
        final int countX = sampleScreen.getCountX();
        final int capacity = countX * sampleScreen.getCountY();
        // leftoverIndex is clamped, so a range that ends past the last item stops at the last
        // item.
        final int end = Math.min(folderItems.size() + appItems.size() - 1, leftoverIndex);
        for (int i = start; i <= end; i++) {
            View child;
            if (i >= folderViews.size()) {
                child = appViews.get(i - folderViews.size());
            } else {
                child = folderViews.get(i);
            }

            int screenIndex = i / capacity;
            int screenPos = i % capacity;
            int y = screenPos / countX;
            int x = screenPos % countX;

            final CellLayout screen = (CellLayout) getChildAt(screenIndex);
            BaseItemInfo baseItem = (BaseItemInfo) child.getTag();
            baseItem.cellX = x;
            baseItem.cellY = y;
            // This compares with the screen stored before it is overwritten below. A view that has
            // no parent is not added anywhere; only its info changes.
            if (screenIndex != baseItem.screen) {
                ViewGroup vp = (ViewGroup) child.getParent();
                if (vp != null) {
                    vp.removeView(child);
                    screen.addView(child);
                }
            }
            baseItem.screen = screenIndex;

            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
            lp.cellX = x;
            lp.cellY = y;
            // Marks the params for measuring and clears the dragging flag so the CellLayout lays
            // the view out at its new cell.
            lp.isDragging = false;
            lp.needsMeasure = true;

            child.requestLayout();

            appliedScreens.add(screenIndex);
        }
    }

    /**
     * Makes sure there are enough screens, reflows every item from slot 0 and then removes empty
     * screens from the end. It stops at the first screen with children and never removes screen 0.
     */
    public void compactScreens() {
        Set<Integer> appliedScreens = new HashSet<Integer>();
        synchronized (lock) {
            final CellLayout sampleScreen = (CellLayout) getChildAt(0);
            int countX = sampleScreen.getCountX();
            final int capacity = countX * sampleScreen.getCountY();
            final int maxCount = ((folderItems.size() + appItems.size() - 1) / capacity) + 1;

            int childCount = getChildCount();
            if (childCount < maxCount) {
                for (; childCount < maxCount; childCount++) {
                    addEmptyScreen();
                }
            }

            refreshFrom(0, appliedScreens);

            // childCount already counts any screens added above, so the scan starts at the real
            // last screen.
            for (int i = (childCount - 1); i >= 0; i--) {
                if (((CellLayout) getChildAt(i)).getChildCount() == 0) {
                    if (removeScreenAt(i)) {
                        // The removed screen's index leaves the set so refreshScreens does not
                        // look it up.
                        appliedScreens.remove(i);
                    }
                } else {
                    break;
                }
            }
        }
        refreshScreens(appliedScreens);
    }

    /**
     * The icon cache hears about the new screen before the screen is added. The mode is copied
     * only when isInEditMode is true.
     */
    @Override
    public void addEmptyScreen() {
        CellLayout newScreen = (CellLayout) inflater.inflate(R.layout.drawer_apps_screen, this, false);
        iconCache.onScreenAdded();
        newScreen.setOnClickListener(this);
        newScreen.setOnLongClickListener(this);
        addView(newScreen);
        if (isInEditMode()) {
            newScreen.setMode(mode);
        }
    }

    /**
     * Returns false for screen 0, which stays. Removing a screen at or before the current one
     * moves the current screen back by one; for example, current 2 with screen 1 removed becomes
     * current 1.
     */
    private boolean removeScreenAt(int screen) {
        boolean removed = false;
        if (screen != 0) {
            removeViewAt(screen);
            iconCache.onScreenRemoved(screen);

            if (screen <= currentScreen) {
                if (currentScreen > 0) {
                    setCurrentScreen(currentScreen - 1);
                }
            }

            removed = true;
        }
        return removed;
    }

    public void removeApps(List<DrawerAppItemInfo> apps) {
        final HashSet<Integer> appliedScreens = new HashSet<Integer>();
        synchronized (lock) {
            final int count = apps.size();
            for (int i = 0; i < count; i++) {
                unplaceApp(apps.get(i), appliedScreens);
            }
        }
        refreshScreens(appliedScreens);
    }

    public void removeApp(DrawerAppItemInfo item) {
        final HashSet<Integer> appliedScreens = new HashSet<Integer>();
        synchronized (lock) {
            unplaceApp(item, appliedScreens);
        }
        refreshScreens(appliedScreens);
    }

    /**
     * A top-level app leaves both lists and its screen, and the items after it move back one slot.
     * When it is not top-level but its container matches a folder id, it is removed from that
     * folder and the folder icon and any open folder are redrawn. Otherwise the miss is only
     * logged.
     */
    private void unplaceApp(DrawerAppItemInfo item, Set<Integer> appliedScreens) {
        int index = LauncherModel.indexOfApp(appItems, item);
        if (index >= 0) {
            int position = folderItems.size() + index;
            appItems.remove(index);

            // The view is detached with removeViewInLayout, which requests no layout;
            // refreshScreens asks for the layout later.
            View view = appViews.remove(index);
            final CellLayout layout = (CellLayout) view.getParent();
            if (layout != null) {
                layout.removeViewInLayout(view);
                appliedScreens.add(indexOfChild(layout));
            }

            // The slot the app held now belongs to the next item, so the reflow starts at that
            // slot, not one after it.
            refreshFrom(position, appliedScreens);

            // Only the last screen is checked. It is removed when empty, unless it is screen 0.
            final int screenCount = getChildCount();
            final CellLayout screen = (CellLayout) getChildAt(screenCount - 1);

            if (screen.getChildCount() == 0) {
                if (removeScreenAt(screenCount - 1)) {
                    appliedScreens.remove(screenCount - 1);
                }
            }
        } else {
            int folderIndex = indexOfFolder(folderItems, item);
            if (folderIndex >= 0) {
                DrawerFolderInfo folderInfo = folderItems.get(folderIndex);
                folderInfo.removeItem(item);
                UserFolderIcon icon = (UserFolderIcon) folderViews.get(folderIndex);
                icon.invalidate();
                UserFolder folder = getOpenFolder();
                if (folder != null) {
                    folder.refreshContent();
                }
            } else {
                Log.w("Launcher.DrawerAppsGrid", "couldn't find a match for item \"" + item + "\"");
            }
        }
    }

    public void removeFolder(DrawerFolderInfo folder) {
        final HashSet<Integer> appliedScreens = new HashSet<Integer>();
        synchronized (lock) {
            unplaceFolder(folder, appliedScreens);
        }
        refreshScreens(appliedScreens);
    }

    /**
     * Works like unplaceApp for a folder, found by equality. Every app moves back one slot,
     * because apps always follow the folders.
     */
    private void unplaceFolder(DrawerFolderInfo folder, Set<Integer> appliedScreens) {
        int index = folderItems.indexOf(folder);
        if (index >= 0) {
            folderItems.remove(index);

            View view = folderViews.remove(index);
            final CellLayout layout = (CellLayout) view.getParent();
            if (layout != null) {
                layout.removeViewInLayout(view);
                appliedScreens.add(indexOfChild(layout));
            }

            refreshFrom(index, appliedScreens);

            final int screenCount = getChildCount();
            final CellLayout screen = (CellLayout) getChildAt(screenCount - 1);

            if (screen.getChildCount() == 0) {
                if (removeScreenAt(screenCount - 1)) {
                    appliedScreens.remove(screenCount - 1);
                }
            }

            // The folder icon is unregistered as a drop target only after its view is detached.
            if (view instanceof DragTarget) {
                dragController.removeDropTarget((DragTarget) view);
            }
        } else {
            Log.w("Launcher.DrawerAppsGrid", "couldn't find a match for item \"" + folder + "\"");
        }
    }

    /**
     * Updates known items in place; an item that is not found is only logged, never added.
     */
    public void updateApps(List<DrawerAppItemInfo> apps) {
        final HashSet<Integer> appliedScreens = new HashSet<Integer>();
        synchronized (lock) {
            int count = apps.size();
            for (int i = 0; i < count; i++) {
                updateApp(apps.get(i), appliedScreens, false);
            }
        }
        refreshScreens(appliedScreens);
    }

    /**
     * Uses the same filter as addApps. An item that passes and is not found anywhere is added
     * through addApp, which takes the lock again and lays out its own screens right away.
     */
    public void refreshApps(List<DrawerAppItemInfo> apps) {
        final HashSet<Integer> appliedScreens = new HashSet<Integer>();
        final LauncherModel model = ((LauncherApplication) launcher.getApplication()).getModel();
        synchronized (lock) {
            int count = apps.size();
            for (int i = 0; i < count; i++) {
                DrawerAppItemInfo item = apps.get(i);
                if (!model.containsComponent(item.component) && item.container == -100L) {
                    updateApp(item, appliedScreens, true);
                }
            }
        }
        refreshScreens(appliedScreens);
    }

    /**
     * A top-level app keeps its index; the view gets the new icon, text and tag. A changed
     * position is not applied here; moveApp handles that. An app inside a folder only causes the
     * folder icon and any open folder to redraw.
     */
    private void updateApp(DrawerAppItemInfo item, Set<Integer> appliedScreens, boolean isNewApp) {
        int appIndex = LauncherModel.indexOfApp(appItems, item);
        if (appIndex >= 0) {
            DrawerAppIcon localView = (DrawerAppIcon) appViews.get(appIndex);
            localView.setIcon(item.icon);
            localView.setText(item.title);
            localView.setTag(item);
            appItems.set(appIndex, item);
        } else {
            int folderIndex = indexOfFolder(folderItems, item);
            if (folderIndex >= 0) {
                UserFolderIcon folderView = (UserFolderIcon) folderViews.get(folderIndex);
                folderView.invalidate();
                UserFolder userFolder = getOpenFolder();
                if (userFolder != null) {
                    userFolder.refreshContent();
                }
            } else if (isNewApp) {
                addApp(item);
            } else {
                Log.w("Launcher.DrawerAppsGrid", "couldn't find a match for item \"" + item + "\"");
            }
        }
    }

    /**
     * Sets the timed value from the launcher's entry, or clears it, on every top-level app icon
     * and on every app inside each folder. It uses the component of each item's intent. Folder
     * icons are only redrawn.
     */
    public void refreshIcons() {
        dirty = false;
        for (int j = getChildCount() - 1; j >= 0; j--) {
            final CellLayout screen = (CellLayout) getChildAt(j);
            for (int i = screen.getChildCount() - 1; i >= 0; i--) {
                final View child = screen.getChildAt(i);
                if (child instanceof DrawerAppIcon) {
                    DrawerAppItemInfo item = (DrawerAppItemInfo) child.getTag();
                    // A null entry means the app has no timed value, so both the item's sortValue
                    // and the shown value are cleared.
                    final TimedEntry listener = launcher.getTimedEntry(item.getIntent().getComponent());
                    if (listener == null) {
                        item.sortValue = null;
                        ((DrawerAppIcon) child).clearTimedValue();
                    } else {
                        item.sortValue = listener.value;
                        ((DrawerAppIcon) child).setTimedValue(listener.value);
                    }
                } else if (child instanceof UserFolderIcon) {
                    DrawerFolderInfo folder = (DrawerFolderInfo) child.getTag();
                    final ArrayList<DrawerAppItemInfo> folderItems = folder.getItems();
                    for (DrawerAppItemInfo item : folderItems) {
                        final TimedEntry listener = launcher.getTimedEntry(item.getIntent().getComponent());
                        if (listener == null) {
                            item.sortValue = null;
                        } else {
                            item.sortValue = listener.value;
                        }
                    }
                    child.invalidate();
                }
            }
        }
    }

    /**
     * Clears the timed value of the first app whose component matches, top-level or inside a
     * folder, and returns. It does nothing while dirty is set, or when comp is null.
     */
    public void clearIconFor(ComponentName comp) {
        if (!dirty && comp != null) {
            for (int j = getChildCount() - 1; j >= 0; j--) {
                final CellLayout screen = (CellLayout) getChildAt(j);
                for (int i = screen.getChildCount() - 1; i >= 0; i--) {
                    final View child = screen.getChildAt(i);
                    if (child instanceof DrawerAppIcon) {
                        DrawerAppItemInfo item = (DrawerAppItemInfo) child.getTag();
                        if (comp.equals(item.component)) {
                            item.sortValue = null;
                            ((DrawerAppIcon) child).clearTimedValue();
                            return;
                        }
                    } else if (child instanceof UserFolderIcon) {
                        DrawerFolderInfo folder = (DrawerFolderInfo) child.getTag();
                        final ArrayList<DrawerAppItemInfo> folderItems = folder.getItems();
                        for (DrawerAppItemInfo item : folderItems) {
                            if (comp.equals(item.component)) {
                                item.sortValue = null;
                                child.invalidate();
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A null className applies count to every top-level icon in the package. Apps inside folders
     * are not touched.
     */
    public void setBadgeForPackage(String packageName, String className, int count) {
        for (int j = getChildCount() - 1; j >= 0; j--) {
            final CellLayout screen = (CellLayout) getChildAt(j);
            for (int i = screen.getChildCount() - 1; i >= 0; i--) {
                final View child = screen.getChildAt(i);
                if (child instanceof DrawerAppIcon) {
                    DrawerAppItemInfo item = (DrawerAppItemInfo) child.getTag();
                    if (packageName.equals(item.component.getPackageName())) {
                        if (className == null || className.equals(item.component.getClassName())) {
                            ((DrawerAppIcon) child).setBadgeCount(count);
                        }
                    }
                }
            }
        }
    }

    /**
     * Only scrolls to the screen that holds the icon for component; no view is removed. It stops
     * at the first match, scanning from the last screen.
     */
    public void removeAppIcon(ComponentName component) {
        if (component != null) {
            final int childCount = getChildCount();
            for (int n = childCount - 1; n >= 0; n--) {
                final CellLayout screen = (CellLayout) getChildAt(n);
                for (int i = screen.getChildCount() - 1; i >= 0; i--) {
                    final View child = screen.getChildAt(i);
                    if (child instanceof DrawerAppIcon) {
                        DrawerAppItemInfo item = (DrawerAppItemInfo) child.getTag();
                        if (component.equals(item.component)) {
                            snapToScreen(n);
                            return;
                        }
                    }
                }
            }
        }
    }

    public void moveApp(DrawerAppItemInfo item) {
        HashSet<Integer> appliedScreens = new HashSet<Integer>();
        synchronized (lock) {
            moveAppWithin(item, appliedScreens);
        }
        refreshScreens(appliedScreens);
    }

    /**
     * The new index is the count of entries with a smaller position, taken over the list before
     * the item is removed. Only the slots between the old and new index are reflowed, since items
     * outside that range keep their slots.
     */
    private void moveAppWithin(DrawerAppItemInfo item, Set<Integer> appliedScreens) {
        int oldIndex = LauncherModel.indexOfApp(appItems, item);
        if (oldIndex >= 0) {
            // Find the new position
            int newIndex = 0;
            for (int i = 0; i < appItems.size(); i++) {
                if (item.position > appItems.get(i).position) {
                    newIndex++;
                }
            }
            if (oldIndex != newIndex) {
                DrawerAppItemInfo movedItem = appItems.remove(oldIndex);
                appItems.add(newIndex, movedItem);

                View view = appViews.remove(oldIndex);
                view.clearAnimation();
                appViews.add(newIndex, view);

                int offset = folderItems.size();
                // Both indexes are turned into flat slots by adding the folder count, because apps
                // follow all the folders.
                refreshRange(Math.min(oldIndex, newIndex) + offset, Math.max(oldIndex, newIndex) + offset, appliedScreens);

                // The reflow may have moved the view to another screen, so the parent is read
                // afterward. The child index is then made equal to the cell index y * countX + x;
                // for example, cell (1, 2) with 4 columns gives 9. This happens only when that
                // index exists.
                final CellLayout layout = (CellLayout) view.getParent();
                final int oldItemPos = layout.indexOfChild(view);
                final int itemNewX = movedItem.cellX;
                final int itemNewY = movedItem.cellY;
                final int ax = itemNewY * layout.getCountX() + itemNewX;
                if (oldItemPos != ax && ax < layout.getChildCount()) {
                    layout.removeViewAt(oldItemPos);
                    layout.addView(view, ax);
                }
            }
        }

    }

    /**
     * Returns the index of the first folder whose id equals the item's container, or -1.
     */
    private int indexOfFolder(final ArrayList<DrawerFolderInfo> folderItems, DrawerAppItemInfo item) {
        int index = -1;
        final int count = folderItems.size();
        for (int i = 0; i < count; i++) {
            DrawerFolderInfo appInfo = folderItems.get(i);
            if (appInfo.id == item.container) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Starts a drag from a long press on an icon or one of its children. It returns false when the
     * workspace is locked, a transition is running or dragging is locked. It walks up the parents
     * to the icon view, records its cell and position, starts the drag and switches the drawer to
     * mode 1.
     */
    @Override
    public boolean onLongClick(View v) {
        if (launcher.isWorkspaceLocked()) {
            return false;
        }
        if (launcher.isTransitioning()) {
            return false;
        }
        if (isDragLocked()) {
            return false;
        }
        synchronized (lock) {
            if (v.getTag() instanceof BaseItemInfo) {
                BaseItemInfo item = (BaseItemInfo) v.getTag();

                // Locate view
                draggedView = v;
                while (draggedView != null && !(draggedView instanceof DrawerAppIcon) &&
                        !(draggedView instanceof UserFolderIcon)) {
                    draggedView = (View) draggedView.getParent();
                }
                // Recorded as {cellX, cellY, screen}, the shape moveItem and settleDraggedView
                // expect.
                originLocation = new int[] {item.cellX, item.cellY, item.screen };
                dragOrder = item.position;

                // The current screen's layout is told about the drag; the pressed icon is taken to
                // be on the screen being shown.
                CellLayout layout = (CellLayout) getChildAt(currentScreen);
                layout.onDragChild(draggedView);

                dragController.startDrag(draggedView, this, item, 0, !isInEditMode(), true);
                onDragStarted();
                enterDragState();
                return true;
            }
            return false;
        }
    }

    @Override
    protected boolean isDragging() {
        return dragController.isDragging();
    }

    /**
     * In normal mode, tapping an app launches it after resetting TaskManagerView.clickCount and
     * the ElapsedTimeClock state. In edit mode it asks to uninstall, but only when the icon has a
     * remove request. Tapping a folder opens it or, with a remove request, deletes it.
     */
    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof DrawerAppItemInfo) {
            if (!isDragLocked()) {
                final DrawerAppItemInfo item = (DrawerAppItemInfo) v.getTag();
                if (!isInEditMode()) {
                    TaskManagerView.clickCount = 0;
                    ElapsedTimeClock.setState(0);
                    launcher.launchIntentSafe(item.intent, item);
                } else {
                    final IconView icon = (IconView) v;
                    if (icon.isRemoveRequested()) {
                        PackageUtils.uninstallWithConfirm(launcher, item, 25);
                    }
                }
            }
        } else if (v.getTag() instanceof DrawerFolderInfo) {
            final DrawerFolderInfo fi = (DrawerFolderInfo) v.getTag();
            final UserFolderIcon icon = (UserFolderIcon) v;
            if (icon.isRemoveRequested()) {
                // An empty folder is removed at once; a folder with apps needs confirmation, and
                // the one listener handles both buttons.
                if (fi.items.isEmpty()) {
                    launcher.removeAppFolder(fi);
                } else {
                    DrawerAppsConfirmListener listener = new DrawerAppsConfirmListener(this, fi);
                    DialogUtils.showConfirmDialog(getContext(),
                            getContext().getString(R.string.drawer_folder_del_confirm_title),
                            getContext().getString(R.string.drawer_folder_del_confirm_message),
                            getContext().getString(R.string.ok), listener,
                            getContext().getString(R.string.cancel), listener);
                }
            } else {
                launcher.openFolder(fi, 1);
            }
        }
    }

    /** A drag from the drawer (or one of its folders) puts the drawer in edit mode. */
    public void onDragStarted() {
        setMode(1);
    }

    @Override
    public void onDragEnter(unnamed.DragInfo dragInfo) {
        if (isDragBlocked()) {
            return;
        }
        onDragEnd(dragInfo);
        hoverHandler.removeMessages(0);
        hoverLocation = null;
        synchronized (lock) {
            if (dragInfo.dropTarget != this) {
                if (dragInfo.dragObject instanceof DrawerAppItemInfo) {
                    DrawerAppItemInfo item = (DrawerAppItemInfo) dragInfo.dragObject;

                    CellLayout cl = (CellLayout) getTargetLayout();
                    int[] location = computeLocation(cl, dragInfo.x, dragInfo.y, dragInfo.xOffset, dragInfo.yOffset);
                    Pair<View, Boolean> target = findViewAt(cl, location);
                    if (target != null && target.first.getTag() instanceof DrawerAppItemInfo) {
                        // Picks the free slot after the last item on the last screen, adding a
                        // screen when that screen is full, in which case the slot is cell (0, 0)
                        // of the new screen.
                        final CellLayout screen = (CellLayout) getChildAt(getChildCount() - 1);
                        int[] newPos;
                        if (screen.getChildCount() == screen.getCapacity()) {
                            addEmptyScreen();
                            newPos = new int[2];
                        } else {
                            int index = screen.getChildCount();
                            newPos = screen.cellForIndex(index);
                        }

                        int newScreenIndex = getChildCount() - 1;

                        int[] newLocation = { newPos[0], newPos[1], newScreenIndex };

                        // A binary search for a missing item returns -(insertion point) - 1; for
                        // example, -3 becomes slot 2. The folder count is added to get the flat
                        // slot.
                        int newPosition = Collections.binarySearch(appItems, item, LauncherModel.POSITION_COMPARATOR);
                        if (newPosition < 0) {
                            newPosition = -(newPosition + 1);
                        }
                        newPosition += folderItems.size();
                        int capacity = cl.getCountX() * cl.getCountY();
                        newScreenIndex = newPosition / capacity;
                        int pos = newPosition % capacity;
                        int y = pos / cl.getCountX();
                        int x = pos % cl.getCountX();

                        int[] virtualPos = { x, y, newScreenIndex };
                        // moveItem sets the originLocation field to virtualPos, so the next
                        // moveItem call starts from virtualPos, not from the old origin.
                        moveItem(newLocation, virtualPos);
                        dragOrder = item.position;

                        // The second value is true only when the target was hit directly; a target
                        // reached by the backward scan shifts up to the free end slot.
                        if (target.second.booleanValue()) {
                            moveItem(originLocation, location);
                        } else {
                            moveItem(originLocation, newLocation);
                        }

                        item.position = dragOrder;
                    }
                    // The app goes into the drawer's top level in the database first; then addApp
                    // places it by its position.
                    LauncherDb.setContainer(launcher, item, -100L);
                    addApp(item);

                    if (dragInfo.dropTarget instanceof UserFolder) {
                        UserFolder sourceFolder = (UserFolder) dragInfo.dropTarget;
                        sourceFolder.removeAppItem(item);
                    }

                    LauncherPreferences.setAllAppsOrderType(getContext(), -1);
                }
            } else {
                settleDraggedView();
            }

            draggedView = null;
            originLocation = null;
            dragOrder = -1;
        }
    }

    /**
     * When the dragged view is still one of this drawer's icons, it goes back to the origin cell
     * through onDropChild. Then its child index is made equal to its cell index (y * countX + x)
     * whenever that index exists.
     */
    private void settleDraggedView() {
        if (draggedView != null && originLocation != null) {
            View v = draggedView;
            if (appViews.contains(v) || folderViews.contains(v)) {
                int originScreen = originLocation[2];
                CellLayout sl = (CellLayout) getChildAt(originScreen);
                lastDropLocation = originLocation;
                sl.onDropChild(v, lastDropLocation);
            }
        }

        if (draggedView != null) {
            View v = draggedView;
            if (v.getParent() instanceof CellLayout) {
                if (v.getTag() instanceof BaseItemInfo) {
                    CellLayout cl = (CellLayout) v.getParent();
                    BaseItemInfo baseItem = (BaseItemInfo) v.getTag();
                    int oldItemPos = cl.indexOfChild(v);
                    int itemNewX = baseItem.cellX;
                    int itemNewY = baseItem.cellY;
                    int ax = itemNewY * cl.getCountX() + itemNewX;
                    if (oldItemPos != ax && ax < cl.getChildCount()) {
                        cl.removeViewAt(oldItemPos);
                        cl.addView(v, ax);
                    }
                }
            }
        }
    }

    @Override
    public void onDragExit(unnamed.DragInfo dragInfo) {
        if (isDragBlocked()) {
            return;
        }
    }

    /**
     * For drags started here, finds the cell under the dragged icon on the current screen. A
     * target counts only when both are folders or both are not. A new target cell replaces any
     * waiting hover message. It is sent at once when the drag has crossed to another screen, and
     * after 300 ms on the same screen.
     */
    @Override
    public void onDragEnd(unnamed.DragInfo dragInfo) {
        if (isDragBlocked()) {
            return;
        }

        CellLayout cl = (CellLayout) getChildAt(currentScreen);
        int[] location = null;
        BaseItemInfo overView = null;

        if (draggedView != null) {
            // location holds {cellX, cellY, currentScreen}, and findViewAt may change its cell to
            // the last occupied one.
            location = computeLocation(cl, dragInfo.x, dragInfo.y, dragInfo.xOffset, dragInfo.yOffset);
            Pair<View, Boolean> target = findViewAt(cl, location);
            if (target != null) {
                overView = (BaseItemInfo) target.first.getTag();
            }

            if (overView != null) {
                if (overView instanceof DrawerFolderInfo && !(dragInfo.dragObject instanceof DrawerFolderInfo)) {
                    overView = null;
                } else if (!(overView instanceof DrawerFolderInfo) && dragInfo.dragObject instanceof DrawerFolderInfo) {
                    overView = null;
                }
            }
        }

        if (overView != null) {
            if (!Arrays.equals(location, hoverLocation)) {
                hoverHandler.removeMessages(0);
                hoverLocation = null;

                Bundle bundle = new Bundle();
                bundle.putIntArray("target_location", location);
                Message msg = PackageUtils.obtainMessage(hoverHandler, 0, bundle, null);
                hoverLocation = location;
                // originLocation is non-null here, because draggedView and originLocation are set
                // together in onLongClick and cleared together.
                if (originLocation[2] != location[2]) {
                    hoverHandler.sendMessage(msg);
                } else {
                    hoverHandler.sendMessageDelayed(msg, 300); // 0.3 second
                                                               // delay
                }
            }
        } else {
            hoverHandler.removeMessages(0);
            hoverLocation = null;
        }
    }

    /**
     * A drop only cancels the waiting hover; each move was already applied and stored while
     * hovering.
     */
    @Override
    public void handleDrop(unnamed.DragInfo dragInfo, DragTarget target) {
        if (isDragBlocked()) {
            return;
        }

        hoverHandler.removeMessages(0);
        hoverLocation = null;
    }

    /**
     * Frees the target slot and fills the origin slot by moving the views in between one slot,
     * across screens when needed. On one screen, origin 2 and target 5 move the views at 3, 4 and
     * 5 to 2, 3 and 4. From screen 0 slot 18 to screen 1 slot 3 with capacity 20, the view at 19
     * moves to 18, screen 1's first view goes to slot 19, and screen 1's slots 1 to 3 move to 0 to
     * 2.
     */
    private void moveItem(int[] originLocation, int[] location) {
        int originScreen = originLocation[2];
        int newScreen = location[2];
        CellLayout originLayout = (CellLayout) getChildAt(originScreen);
        CellLayout newLayout = (CellLayout) getChildAt(newScreen);
        final int originPosition = originLayout.indexOfCell(originLocation);
        final int newPosition = newLayout.indexOfCell(location);

        if (originScreen < newScreen) {
            for (int i = originScreen; i < newScreen; i++) {
                // Moves across screens cast each screen to DrawerCellLayout for viewAtPosition and
                // addViewOrdered, so every screen from drawer_apps_screen must be one. Only views
                // on the current screen are animated.
                DrawerCellLayout thisScreen = (DrawerCellLayout) getChildAt(i);
                DrawerCellLayout nextScreen = (DrawerCellLayout) getChildAt(i + 1);
                int start = i == originScreen ? originPosition : 0;
                shiftItems(thisScreen, i, start, thisScreen.getCapacity() - 1, i == currentScreen);

                View last = nextScreen.viewAtPosition(0);

                if (last != null) {
                    nextScreen.removeView(last);
                    thisScreen.addViewOrdered(last, false);
                    placeViewAt(thisScreen, i, last, thisScreen.getCapacity() - 1);
                }
            }

            // The dragged view moves to its new screen before that screen is shifted, so it ends
            // up in the slot that was freed.
            if (draggedView != null) {
                originLayout.removeView(draggedView);
                newLayout.addView(draggedView);
            }
            shiftItems(newLayout, newScreen, 0, newPosition, newScreen == currentScreen);
        } else if (originScreen > newScreen) {
            // Mirrors the forward case. Each screen moves its views up one slot toward its end,
            // and the last view of the screen before it takes slot 0.
            for (int i = originScreen; i > newScreen; i--) {
                DrawerCellLayout thisScreen = (DrawerCellLayout) getChildAt(i);
                DrawerCellLayout previousScreen = (DrawerCellLayout) getChildAt(i - 1);
                int start = (i == originScreen ? originPosition : thisScreen.getCapacity() - 1);
                shiftItems(thisScreen, i, start, 0, i == currentScreen);

                View first = previousScreen.viewAtPosition(previousScreen.getCapacity() - 1);
                if (first != null) {
                    previousScreen.removeView(first);
                    thisScreen.addViewOrdered(first, true);
                    placeViewAt(thisScreen, i, first, 0);
                }
            }
            if (draggedView != null) {
                originLayout.removeView(draggedView);
                newLayout.addView(draggedView);
            }
            shiftItems(newLayout, newScreen, newLayout.getCapacity() - 1, newPosition,
                    newScreen == currentScreen);
        } else {
            shiftItems(newLayout, newScreen, originPosition, newPosition, newScreen == currentScreen);
        }

        // This updates the field, not the parameter of the same name.
        this.originLocation = location;

        // After the chain in moveViewTo, dragOrder holds the old position of the last view that
        // moved. The dragged item takes it, and its slot is written only when something changed.
        if (draggedView != null) {
            BaseItemInfo item = (BaseItemInfo) draggedView.getTag();
            if (item.cellX != this.originLocation[0] || item.cellY != this.originLocation[1]
                    || item.screen != this.originLocation[2] || item.position != dragOrder) {
                item.cellX = this.originLocation[0];
                item.cellY = this.originLocation[1];
                item.screen = this.originLocation[2];
                item.position = dragOrder;

                LauncherDb.updateItemLocation(launcher, item);

                // The lists are sorted again so they follow the new position. The order-type
                // preference is set to -1 when the layout changes by hand.
                reorderView(draggedView);
                LauncherPreferences.setAllAppsOrderType(getContext(), -1);
            }
        }

        requestLayout();
        invalidate();
    }

    public static void restoreDrag(DrawerApps workspace, Bundle bundle) {
        workspace.restoreDragFromBundle(bundle);
    }

    /**
     * Runs a queued hover: shifts from the dragged view's current slot to the cell stored under
     * "target_location".
     */
    private void restoreDragFromBundle(Bundle bundle) {
        synchronized (lock) {
            int[] newLocation = bundle.getIntArray("target_location");
            moveItem(originLocation, newLocation);
        }
    }

    /**
     * Uses binarySearch to figure out where the given ItemInfo should be
     * placed.
     */
    private void reorderView(View v) {
        if (appViews.contains(v)) {
            DrawerAppItemInfo draggedItem = (DrawerAppItemInfo) v.getTag();
            appItems.remove(draggedItem);
            appViews.remove(v);
            int resultIndex = Collections.binarySearch(appItems, draggedItem, LauncherModel.POSITION_COMPARATOR);
            // Turns a negative binary-search result into an insertion point, e.g. -1 becomes 0.
            // Removing the item first keeps the rest of the list sorted for the search.
            if (resultIndex < 0) {
                resultIndex = -(resultIndex + 1);
            }
            appItems.add(resultIndex, draggedItem);
            appViews.add(resultIndex, v);
        } else if (folderViews.contains(v)) {
            DrawerFolderInfo draggedItem = (DrawerFolderInfo) v.getTag();
            folderItems.remove(draggedItem);
            folderViews.remove(v);
            int resultIndex = Collections.binarySearch(folderItems, draggedItem, LauncherModel.POSITION_COMPARATOR);
            if (resultIndex < 0) {
                resultIndex = -(resultIndex + 1);
            }
            folderItems.add(resultIndex, draggedItem);
            folderViews.add(resultIndex, v);
        }
    }

    /**
     * Builds one line with each child's position in memory and one with its position from
     * LauncherDb, then throws a NullPointerException carrying both, so the shift in progress
     * stops.
     */
    private void dumpScreenState(final int screen) {
        StringBuilder T1 = new StringBuilder();
        StringBuilder T2 = new StringBuilder();
        final CellLayout sc = (CellLayout) getChildAt(screen);
        T1.append("View positions for screen " + screen + " is: ");
        T2.append("Real positions for screen " + screen + " is: ");
        if (sc != null) {
            for (int i = 0; i < sc.getChildCount(); i++) {
                BaseItemInfo item = (BaseItemInfo) sc.getChildAt(i).getTag();
                T1.append(item.position).append(" ");
                T2.append(LauncherDb.getItemPosition(getContext(), item)).append(" ");
            }
        }
        T1.append("\n");
        T2.append("\n");
        throw new NullPointerException(T1.append(T2).toString());
    }

    /**
     * Moves every view between start and end one slot toward start, which is the free slot. Going
     * up, the view at k + 1 moves to k; going down, the view at k - 1 moves to k. Each step fills
     * the slot the step before it emptied. A missing source view is logged and then
     * dumpScreenState throws.
     */
    private void shiftItems(CellLayout scrollView, final int screen, final int start, final int end, boolean animate) {
        if (start < end) {
            for (int k = start; k < end; k++) {
                View srcView = scrollView.viewAtPosition(k + 1);
                int[] srcLocation = scrollView.cellForIndex(k + 1);
                int[] dstLocation = scrollView.cellForIndex(k);
                if (srcView == null) {
                    Log.e("Launcher.DrawerAppsGrid", "Source location " + (k + 1) + " is null");
                    dumpScreenState(screen);
                }
                moveViewTo(scrollView, screen, srcView, srcLocation, dstLocation, animate);
            }
        } else if (start > end) {
            for (int k = start; k > end; k--) {
                View vSrc = scrollView.viewAtPosition(k - 1);
                int[] srcLocation = scrollView.cellForIndex(k - 1);
                int[] dstLocation = scrollView.cellForIndex(k);
                if (vSrc == null) {
                    Log.e("Launcher.DrawerAppsGrid", "Source location " + (k - 1) + " is null");
                    dumpScreenState(screen);
                }
                moveViewTo(scrollView, screen, vSrc, srcLocation, dstLocation, animate);
            }
        }
    }

    /**
     * Shows the view and puts it in slot customPos with no animation; this is used for views moved
     * from a neighbouring screen.
     */
    private void placeViewAt(CellLayout scrollView, int screen, View v, final int customPos) {
        v.setVisibility(View.VISIBLE);
        moveViewTo(scrollView, screen, v, null, scrollView.cellForIndex(customPos), false);
    }

    /**
     * Moves the view to the cell in both its info and its layout params. With animate set and a
     * source given, a 400 ms translate starts at the old spot minus the new one and ends at zero,
     * so the view seems to slide over. While dragOrder is 0 or more, each moved view takes
     * dragOrder as its position and hands its old position on: with dragOrder 5 and views at 6 and
     * 7, they get 5 and 6 and dragOrder ends at 7.
     */
    private void moveViewTo(CellLayout scrollView, int screen, View v, int[] srcLocation,
            int[] dstLocation, boolean animate) {
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) v.getLayoutParams();
        int[] loc1 = null;
        if (srcLocation != null) {
            loc1 = new int[2];
            scrollView.cellToPoint(srcLocation[0], srcLocation[1], 1, 1, loc1);
        }
        int[] loc2 = new int[2];
        scrollView.cellToPoint(dstLocation[0], dstLocation[1], 1, 1, loc2);

        BaseItemInfo baseItem = (BaseItemInfo) v.getTag();
        baseItem.cellX = dstLocation[0];
        baseItem.cellY = dstLocation[1];
        baseItem.screen = screen;
        lp.cellX = dstLocation[0];
        lp.cellY = dstLocation[1];
        lp.isDragging = false;
        lp.needsMeasure = true;

        v.requestLayout();

        if (loc1 != null && animate) {
            int xOffset = -(loc2[0] - loc1[0]);
            int yOffset = -(loc2[1] - loc1[1]);
            TranslateAnimation anim = new TranslateAnimation(xOffset, 0, yOffset, 0);
            DrawerItemAnimationListener listener = new DrawerItemAnimationListener(this, v);
            anim.setAnimationListener(listener);
            anim.setDuration(400);
            v.startAnimation(anim);
        } else {
            v.invalidate();
        }

        if (dragOrder >= 0) {
            int tmp = baseItem.position;
            baseItem.position = dragOrder;
            LauncherDb.updateItemLocation(launcher, baseItem);
            dragOrder = tmp;
        }
    }

    /**
     * Subtracts the grab offset so the icon's top-left corner, not the finger, picks the cell. The
     * screen is always the current one.
     */
    private int[] computeLocation(CellLayout layout, int posX, int posY, int xOffset, int yOffset) {
        int[] location = new int[3];
        int left = posX - xOffset;
        int top = posY - yOffset;
        layout.pointToCell(left, top, location);
        location[2] = currentScreen;
        return location;
    }

    /**
     * A hit on a cell returns its view with true. On an empty cell it searches back for the
     * nearest occupied cell and accepts it only when that cell holds the screen's last child. In
     * that case location is changed to that cell and false is returned. With 7 children in slots 0
     * to 6, slot 10 falls back to slot 6. Any other gap returns null.
     */
    private Pair<View, Boolean> findViewAt(CellLayout cl, int[] location) {
        View target = cl.getChildAtCell(location[0], location[1]);
        boolean pos = true;

        if (target == null) {
            pos = false;
            for (int i = cl.indexOfCell(location) - 1; i >= 0; i--) {
                int[] p = cl.cellForIndex(i);
                target = cl.getChildAtCell(p[0], p[1]);
                if (target != null) {
                    if (i == cl.getChildCount() - 1) {
                        location[0] = p[0];
                        location[1] = p[1];
                    } else {
                        target = null;
                    }
                    break;
                }
            }
        }

        if (target != null) {
            return new Pair<View, Boolean>(target, pos);
        }
        return null;
    }

    /**
     * Before the drawer shows: the current page is brought back in range (pages may have gone
     * while hidden) and scrolled to, and the pages are laid out again.
     */
    public void prepareToShow() {
        setCurrentScreen(currentScreen);
        refreshChildren(true, false, false);
    }

    /**
     * Leaves edit mode (mode 1) for normal mode.
     */
    public void endEditMode() {
        setMode(0);
    }

    /**
     * As the drawer hides: a page still moving settles on the current page and no touch or
     * folder state is kept for the next show.
     */
    public void resetState() {
        prepareFolderOpen();
        resetFolderState();
    }

    /**
     * Returns whether a refresh ran, which happens only when dirty was set.
     */
    public boolean flushPendingChanges() {
        if (dirty) {
            refreshIcons();
            return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With exactly two pointers, this view takes the event from its children.
        if (ev.getPointerCount() == 2)
            return true;
        else
            return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The inherited touch handling runs before the superclass sees the event.
        handleTouchEvent(event);
        return super.onTouchEvent(event);
    }

    public int getFolderItemCount() {
        return folderItems.size();
    }

    @Override
    public View getDragView() {
        return draggedView;
    }

    public void prepareDrag() {
        launcher.dismissMenus();
        launcher.dismissPopups();
    }

    @Override
    public void setVisibility(int visibility) {
        // shown becomes true the first time the drawer is made visible; nothing here sets it back
        // to false.
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            shown = true;
        }
    }

    @Override
    protected boolean isLoopEnabled() {
        // Looping needs at least two screens as well as the preference.
        return getChildCount() > 1 && LauncherPreferences.isLoopDrawerScreen(getContext());
    }

    @Override
    protected boolean canScrollTo(int screen, int velocity) {
        // While a folder is being dragged with some velocity, the scroll is allowed only when the
        // folders reach past that screen. With capacity 20 and 25 folders, screen 0 passes (25 >
        // 20) and screen 1 fails (25 > 40 is false).
        if (!super.canScrollTo(screen, velocity)) {
            return false;
        } else if (draggedView != null) {
            Object tag = draggedView.getTag();
            if (tag instanceof DrawerFolderInfo) {
                // If we're currently dragging a folder, check if the target
                // scroll space is occupied
                if (velocity == 0) {
                    return true;
                } else {
                    int len = folderItems.size();
                    CellLayout layout = (CellLayout) getChildAt(0);
                    int capacity = layout.getCountX() * layout.getCountY();
                    final int potentialIndex = screen + 1; // the next screen
                                                           // index
                    return len > capacity * potentialIndex;
                }
            }
        }
        return true;
    }

    @Override
    public void setMode(final int mode) {
        // Nothing happens unless the mode changes. The new mode reaches every screen and icon.
        // Mode 1 hides the dock when it is visible, and any other mode shows the dock.
        if (mode != this.mode) {
            this.mode = mode;
            final int childCount = getChildCount();
            for (int i = childCount - 1; i >= 0; i--) {
                final CellLayout screen = (CellLayout) getChildAt(i);
                screen.setMode(mode);
                final int itemCount = screen.getChildCount();
                for (int j = itemCount - 1; j >= 0; j--) {
                    final View child = screen.getChildAt(j);
                    if (child instanceof DrawerAppIcon) {
                        ((DrawerAppIcon) child).setState(mode);
                    } else if (child instanceof UserFolderIcon) {
                        ((UserFolderIcon) child).setState(mode);
                    }
                }
            }
            if (mode == 1) {
                if (launcher.isDockVisible()) {
                    launcher.hideDock();
                    launcher.getDockView().setVisibility(View.INVISIBLE);
                }
            } else {
                launcher.showDock();
                launcher.getDockView().setVisibility(View.VISIBLE);
            }
        }
    }

    public boolean isDragLocked() {
        return dragLocked;
    }

    public int getOrderType() {
        return LauncherPreferences.getAllAppsOrderType(getContext());
    }

    /**
     * Sorts the model, redraws folder icons and rebuilds the app views from the visible top-level
     * items, then saves the type so getOrderType returns it.
     */
    public void setOrderType(int type) {
        launcher.getDrawerModel().sortItems(type);
        invalidateFolderViews();
        setApps((List) launcher.getDrawerModel().getVisibleTopLevelItems());
        LauncherPreferences.setAllAppsOrderType(getContext(), type);
    }

    @Override
    public void drawBackground(Canvas canvas, float scale, Paint antiAliasPaint) {
        // The drawer view draws the background; scale is not used.
        WallpaperRenderer.drawDrawer(launcher.getDrawerView(), canvas, antiAliasPaint);
    }

    @Override
    public void drawScreenBackground(Canvas canvas, float scale, int backgroundOverride, Paint antiAliasPaint) {
        drawBackground(canvas, scale, antiAliasPaint);
    }
}
