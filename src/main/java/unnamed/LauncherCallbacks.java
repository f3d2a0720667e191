/*
 * Declares the operations the loading side calls on the object that shows the launcher: status
 * queries, load start and finish signals, binds of home items, drawer apps, folders and widgets,
 * and removals and package updates. The model keeps the live implementation in model.callbacks,
 * and both DesktopLoadTask and CallbackBindTask compare it with the instance they captured before
 * calling it.
 */
package unnamed;

import com.melmeren.launcher.drawer.apps.DrawerApps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface LauncherCallbacks
{

    public abstract boolean isDrawerOpen();

    /**
     * DesktopLoadTask starts its screen loading at the value returned here and loads the other
     * screens outward from it.
     */
    public abstract int getCurrentScreen();

    public abstract void onLoadStarted();

    public abstract void onLoadFinished();

    public abstract DrawerApps getDrawerApps();

    public abstract boolean isAllAppsLoaded();

    public abstract void bindItem(ItemInfo item);

    public abstract void bindAppEntry(LauncherItem entry);

    public abstract void bindDrawerApps(DrawerApps apps);

    public abstract void bindDrawerAppsWithFolders(DrawerApps apps, HashMap<Long, DrawerFolderInfo> folders);

    public abstract void bindDrawerAppsList(DrawerApps apps, List<? extends LauncherItem> entries);

    public abstract void bindPackage(String packageName);

    /**
     * CallbackBindTask invokes this only while the callbacks are still the model's current ones.
     */
    public abstract void bindShortcutTarget(String packageName, String className, int position);

    public abstract void bindItems(ArrayList<ItemInfo> items);

    /**
     * The list, start and count parameters have the shape of the batches of at most six items that
     * DesktopLoadTask builds.
     */
    public abstract void bindItemsRange(ArrayList<ItemInfo> items, int start, int count);

    /**
     * The map type matches the folder map that DesktopLoadTask clones for its BindMapTask.
     */
    public abstract void bindFolders(HashMap<Long, HomeFolderInfo> folders);

    public abstract void bindAppsList(List<? extends LauncherItem> entries);

    public abstract void bindAppsListWithFlag(List<? extends LauncherItem> entries, boolean flag);

    public abstract void bindWidget(AppWidgetInfo widget);

    public abstract void bindWidgetView(WidgetViewInfo widgetView);

    public abstract void removeAppEntry(LauncherItem entry);

    public abstract void removeDrawerApps(DrawerApps apps);

    public abstract void updateDrawerApps(DrawerApps apps, List<? extends LauncherItem> entries);

    public abstract void removePackage(String packageName);

    public abstract void removeAppEntries(List<? extends LauncherItem> entries);

    public abstract void addDrawerApps(DrawerApps apps, List<? extends LauncherItem> entries);

    public abstract void onPackageChanged(String packageName);

    public abstract void removeDrawerAppEntries(DrawerApps apps, List<? extends LauncherItem> entries);

    public abstract void onPackageRemoved(String packageName);

    public abstract void onPackageAvailable(String packageName);

    public abstract void setAllAppsLoading(boolean loading);
}
