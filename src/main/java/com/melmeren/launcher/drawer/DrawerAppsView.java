/*
 * Hosts the app drawer's paged grid and runs its lifecycle around the launcher. setLauncher needs
 * the grid found in onFinishInflate, and showApps and hideApps then use the launcher it stores.
 * Showing and hiding fade the current grid page and post a follow-up runnable timed to the end of
 * the animation. Hiding also closes any open folder, edit mode and pending grid changes, and the
 * back key steps through the same layers from the innermost out. A lazily built options menu and a
 * single-choice sort dialog complete it, with two helpers converting between the grid's order
 * types and the dialog's list positions.
 */
package com.melmeren.launcher.drawer;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.melmeren.launcher.CellLayout;
import com.melmeren.launcher.Launcher;
import com.melmeren.launcher.R;
import com.melmeren.launcher.drawer.apps.DrawerApps;

import unnamed.BaseDialog;
import unnamed.AlertDialogBuilder;
import unnamed.DrawerClearAnimation;
import unnamed.DrawerClearAnimationAlt;
import unnamed.DrawerSortClickListener;
import unnamed.DrawerSortCancelListener;
import unnamed.MenuBuilder;
import unnamed.DrawerRefreshAction;
import unnamed.AddUserFolderAction;
import unnamed.AppListSelectAction;

public class DrawerAppsView extends FrameLayout {

    /**
     * The sort dialog now on screen, or null; set by buildSortDialog or setSortDialog and cleared
     * by dismissSortDialog.
     */
    private BaseDialog sortDialog;
    private Launcher launcher;
    private DrawerApps appsGrid;
    private MenuBuilder optionsMenu;

    public DrawerAppsView(Context context) {
        super(context);
    }

    public DrawerAppsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerAppsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The reference is cleared only when the dialog was showing; a dialog that exists but is not
     * showing stays referenced.
     */
    public void dismissSortDialog() {
        if(sortDialog != null && sortDialog.isShowing()) {
            sortDialog.dismiss();
            sortDialog = null;
        }
    }

    /**
     * Each of the three entries gets an action object holding this view; getOptionsMenu builds the
     * menu once and then reuses it.
     */
    private MenuBuilder createOptionsMenu() {
        MenuBuilder builder = new MenuBuilder(getContext());
        builder.addItem(R.string.menu_sort_apps)
                .setFilter(new DrawerRefreshAction(this))
                .setIcon(R.drawable.menu_sort_apps);
        builder.addItem(R.string.menu_new_folder)
                .setFilter(new AddUserFolderAction(this))
                .setIcon(R.drawable.menu_new_folder);
        builder.addItem(R.string.menu_hide_apps)
                .setFilter(new AppListSelectAction(this))
                .setIcon(R.drawable.menu_hide_apps);
        return builder;
    }

    @Override
    protected void onFinishInflate() {
        // setLauncher dereferences appsGrid, so this lookup has to have run before it.
        appsGrid = (DrawerApps) findViewById(R.id.drawer_apps_grid);
        appsGrid.setVisibility(View.VISIBLE);
    }

    public void setLauncher(Launcher launcher) {
        this.launcher = launcher;
        appsGrid.setLauncher(launcher);
        appsGrid.setDragController(launcher.getDragControllerRef());
    }

    public DrawerApps getAppsGrid() {
        return appsGrid;
    }

    public void showApps(boolean animate, Bundle state) {
        appsGrid.prepareToShow();
        launcher.getDrawerIndicator().setVisibility(View.VISIBLE);

        if(animate) {
            final CellLayout group = (CellLayout) appsGrid.getChildAt(appsGrid.getCurrentScreen());
            if(group != null) {
                Animation anim = launcher.getFadeInAnimation();
                group.startAnimation(anim);
                // The posted runnable is delayed by the fade's duration so it runs once the
                // animation ends; with no current page there is neither animation nor runnable,
                // but focus is still requested below when a page exists.
                postDelayed(new DrawerClearAnimation(this, group), anim.getDuration());
            }
        }
        View current = appsGrid.getChildAt(appsGrid.getCurrentScreen());
        if(current != null) {
            current.requestFocus();
        }
    }

    /**
     * The open folder leaves popups and edit mode before it is dismissed; then the grid flushes
     * pending changes, leaves edit mode, resets and refreshes its children, all before the
     * indicator is hidden and the page fades out.
     */
    public void hideApps(boolean animate, Bundle state) {
        if(appsGrid.getOpenFolder() != null) {
            appsGrid.getOpenFolder().dismissPopups();
            appsGrid.getOpenFolder().setNormalMode();
            appsGrid.getOpenFolder().dismissFolder();
        }
        appsGrid.flushPendingChanges();
        appsGrid.endEditMode();
        appsGrid.resetState();
        appsGrid.refreshChildren(true, true, false);

        launcher.getDrawerIndicator().setVisibility(View.GONE);

        if(animate) {
            final CellLayout group = (CellLayout) appsGrid.getChildAt(appsGrid.getCurrentScreen());
            if(group != null) {
                Animation anim = launcher.getFadeOutAnimation();
                group.startAnimation(anim);
                postDelayed(new DrawerClearAnimationAlt(this, group), anim.getDuration());
            }
        }
    }

    /**
     * Built on the first request; the same instance is returned after that.
     */
    public MenuBuilder getOptionsMenu() {
        if(optionsMenu == null)
            optionsMenu = createOptionsMenu();
        return optionsMenu;
    }

    /**
     * Forwards to the grid, which keys the badge on packageName.
     */
    public void addAppItem(String packageName, String label, int action) {
        getAppsGrid().setBadgeForPackage(packageName, label, action);
    }

    /**
     * Returns true in every branch but one: with no open folder, no edit mode and no drag lock,
     * the result comes from flushPendingChanges. A press while the grid is drag-locked is consumed
     * with no action. With a folder open, dismissing a popup uses up the whole press; only when no
     * popup was dismissed does the folder leave edit mode or close.
     */
    public boolean onBackPressed() {
        boolean eventHandled = true;

        if(appsGrid.getOpenFolder() != null) {
            if(!appsGrid.getOpenFolder().dismissPopups()) {
                if(appsGrid.getOpenFolder().isInEditMode()) {
                    appsGrid.getOpenFolder().setNormalMode();
                    appsGrid.endEditMode();
                } else {
                    appsGrid.getOpenFolder().closeFolder();
                }
            }
        } else {
            if(appsGrid.isInEditMode()) {
                appsGrid.endEditMode();
            } else if(!appsGrid.isDragLocked()){
                eventHandled = appsGrid.flushPendingChanges();
            }
        }
        return eventHandled;
    }

    /**
     * Static accessors that give callers outside the class this view's private launcher and sort
     * dialog state.
     */
    public static Launcher getLauncher(DrawerAppsView view) {
        return view.launcher;
    }

    public static void setSortDialog(DrawerAppsView view, BaseDialog dialog) {
        view.sortDialog = dialog;
    }

    public static void showSortDialog(DrawerAppsView view) {
        view.buildSortDialog();
    }

    private void buildSortDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
        builder.setTitle(R.string.title_sort_method);
        // The four labels are alphabetical, newest installed, oldest installed and frequency, in
        // that order. The preselected row is the grid's current order type mapped through
        // toDialogSortIndex, and both listeners receive this view.
        builder.setSingleChoiceItems(new String[]{
                getContext().getString(R.string.sort_by_alpha),
                getContext().getString(R.string.sort_by_installed_time_new_first),
                getContext().getString(R.string.sort_by_installed_time_old_first),
                getContext().getString(R.string.sort_by_frequence)
                }, toDialogSortIndex(getAppsGrid().getOrderType()),
                new DrawerSortClickListener(this));
        builder.setOnCancelListener(new DrawerSortCancelListener(this));
        sortDialog = builder.show();
    }

    // Order types 2 and 3 sit in swapped positions in the dialog list
    private int toDialogSortIndex(int sortType) {
        // Example: order type 2 preselects row 3, the frequency label, and type 3 preselects row
        // 2, oldest installed first; any value outside 0 to 3 passes through unchanged.
        switch (sortType) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 3;
            case 3:
                return 2;
            default:
                return sortType;
        }
    }

    public static int convertSortIndex(DrawerAppsView view, int which) {
        return view.fromDialogSortIndex(which);
    }

    /**
     * Inverse of toDialogSortIndex with the same swap, so a picked row 3 turns back into order
     * type 2, and mapping a value there and back returns what it started with.
     */
    private int fromDialogSortIndex(int which) {
        switch (which) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 3;
            case 3:
                return 2;
            default:
                return which;
        }
    }
}
