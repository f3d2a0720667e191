/*
 * Reads home-screen rows from the favorites content provider, turns them into item objects, and
 * hands them as posted tasks to the model's main thread queue for the current LauncherCallbacks.
 * loadDesktopItems fixes the order: a start task, the hotseat, the current screen, the other
 * screens outward from it, items held in other containers, and a completion task. The stopped
 * flag, set by stop(), is checked between phases and before each cursor row, so a stopped load
 * ends early without posting completion. run() is left to subclasses, and loadLauncherApps and
 * syncShortcuts are offered to them as protected helpers.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.melmeren.launcher.LauncherApplication;
import com.melmeren.launcher.LauncherModel;
import com.melmeren.launcher.screens.Workspace;

import java.io.Serializable;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class DesktopLoadTask implements Runnable
{

    /**
     * currentScreen starts at -1; the load flags are fixed for the task's life and read through
     * the getters.
     */
    DesktopLoadTask(LauncherModel model, Context context, boolean reload, Handler handler, boolean loadAllApps, boolean loadWidgets, boolean loadPackages, boolean loadWorkspace)
    {
        this.model = model;
        currentScreen = -1;
        this.context = context;
        this.reload = reload;
        this.handler = handler;
        this.loadAllApps = loadAllApps;
        this.loadWidgets = loadWidgets;
        this.loadPackages = loadPackages;
        this.loadWorkspace = loadWorkspace;
    }

    public boolean getReload()
    {
        return reload;
    }

    public boolean getLoadAllApps()
    {
        return loadAllApps;
    }

    public boolean getLoadWidgets()
    {
        return loadWidgets;
    }

    public boolean getLoadPackages()
    {
        return loadPackages;
    }

    public boolean getFinished()
    {
        return finished;
    }

    public boolean getAllLoaded()
    {
        return allLoaded;
    }

    public boolean getPaused()
    {
        return paused;
    }

    public Context getContext()
    {
        return context;
    }

    public Handler getHandler()
    {
        return handler;
    }

    /**
     * Sets stopped under this object's monitor and notifies it, which wakes a thread blocked in
     * waitForBinding; the loading loops see the flag at their next check and return.
     */
    public void stop()
    {
        synchronized (this) {
            stopped = true;
            notify();
        }
    }

    /**
     * Posts a FinishSignalTask for when the main thread queue is idle, then blocks on this
     * object's monitor until stopped or cancelled is set. Interrupts are swallowed and the loop
     * re-checks both flags after every wakeup, so only those flags end the wait.
     */
    void waitForBinding()
    {
        synchronized (this) {

            model.mainThreadQueue.postIdle(new FinishSignalTask(this));
            while (!stopped && !cancelled) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    // keep waiting until stopped or cancelled
                }
            }

        }
    }

    /**
     * Returns expected only while it is still the model's live callbacks; under model.lock it
     * yields null once the task is stopped, when the model holds no reference, when the current
     * callbacks differ from expected, or when they are null, which is also logged.
     */
    LauncherCallbacks tryGetCallbacks(LauncherCallbacks expected)
    {
        synchronized (model.lock) {
            if (stopped) {
                return null;
            }
            if (model.callbacks == null)
                return null;
            LauncherCallbacks current = model.callbacks.get();
            if (current != expected)
                return null;
            if (current == null) {
                Log.w("Launcher.Model", "no mCallbacks");
                return null;
            }
            return current;
        }
    }

    /**
     * Claims grid cells for a desktop item and returns false when it cannot be placed. Items whose
     * container is not -100 bypass the grid and always succeed. A start cell past the grid fails
     * at once. Span cells past the grid edge are ignored; for example, on a 4-column grid an item
     * at x=3 with spanX 2 checks and marks only column 3.
     */
    private boolean placeInGrid(ItemInfo[][] occupied, ItemInfo item)
    {
        if (item.container != -100L)
            return true;
        if (item.cellX >= occupied.length || item.cellY >= occupied[item.cellX].length)
            return false;
        // This first pass only checks, so a collision found partway through leaves no cells
        // half-marked.
        for (int x = item.cellX; x < item.cellX + item.spanX; x++) {

            for (int y = item.cellY; y < item.cellY + item.spanY; y++)
                if (x >= occupied.length || y >= occupied[x].length || occupied[x][y] == null)
                    continue;
                else {
                    Log.e("Launcher.Model", (new StringBuilder()).append("Error loading shortcut ").append(item).append(" into cell (").append(item.screen).append(":").append(x).append(",").append(y).append(") occupied by ").append(occupied[x][y]).toString());
                    return false;
                }
        }

        // The second pass records the item in each in-grid cell it covers, so later rows in the
        // same query collide with it.
        for (int x = item.cellX; x < item.cellX + item.spanX; x++) {

            for (int y = item.cellY; y < item.cellY + item.spanY; y++)
                if (x >= occupied.length || y >= occupied[x].length)
                    continue;
                else
                    occupied[x][y] = item;
        }

        return true;
    }

    /**
     * The task is queued on the model's main thread queue only when callbacks is non-null; the
     * task already holds the callbacks it was built with.
     */
    protected void postToCallbacks(LauncherCallbacks callbacks, Runnable task)
    {
        if (callbacks != null)
            model.mainThreadQueue.post(task);
    }

    /**
     * Runs one full desktop load. allShortcuts collects every app or shortcut item that was
     * placed, across all phases. The item lists and the folder map are created once and reused by
     * every phase, and each phase clears the lists it binds, so each posted task receives a copy.
     * Callbacks are read once here; with no model callbacks nothing is posted, but the rows are
     * still read.
     */
    protected void loadDesktopItems(ArrayList<HomeShortcutInfo> allShortcuts)
    {
        SystemClock.uptimeMillis();
        LauncherCallbacks callbacks = null;
        if (model.callbacks != null)
            callbacks = model.callbacks.get();
        // BindFinishedTask is posted ahead of every item bind of this load.
        BindFinishedTask startTask = new BindFinishedTask(this, callbacks);
        postToCallbacks(callbacks, startTask);
        ArrayList<ItemInfo> desktopItems = new ArrayList<>();
        ArrayList<ItemInfo> hotseatItems = new ArrayList<>();
        ArrayList<AppWidgetInfo> appWidgets = new ArrayList<>();
        ArrayList<WidgetViewInfo> widgetViews = new ArrayList<>();
        HashMap<Long, HomeFolderInfo> folders = new HashMap<>();
        // A stop between phases returns without posting BindCompleteTask.
        if (stopped)
            return;
        loadHotseatItems(callbacks, desktopItems, hotseatItems, appWidgets, widgetViews, allShortcuts, folders);
        // The count is taken after the hotseat load and is 0 when no rows match.
        int screenCount = countScreens();
        // Without callbacks, loading starts from the first screen.
        int startScreen = callbacks != null ? callbacks.getCurrentScreen() : 0;
        if (stopped)
            return;
        loadScreenItems(callbacks, startScreen, desktopItems, hotseatItems, appWidgets, widgetViews, allShortcuts, folders);
        // Load the remaining screens outward from the current one.
        int distance = 1;
        // With startScreen 2 and 5 screens the order is 2, then 1 and 3, then 0 and 4; at distance
        // 3 both sides are out of range and the loop ends.
        while (!stopped) {
            int before = startScreen - distance;
            int after = startScreen + distance;
            if (before < 0 && after >= screenCount)
                break;
            if (before >= 0)
                loadScreenItems(callbacks, before, desktopItems, hotseatItems, appWidgets, widgetViews, allShortcuts, folders);
            if (after < screenCount)
                loadScreenItems(callbacks, after, desktopItems, hotseatItems, appWidgets, widgetViews, allShortcuts, folders);
            distance++;
        }

        if (stopped)
            return;
        // Items in other containers are read last, after the folders on the hotseat and screens
        // have been collected into folders.
        loadOtherItems(callbacks, desktopItems, hotseatItems, appWidgets, widgetViews, allShortcuts, folders);
        BindCompleteTask completeTask = new BindCompleteTask(this, callbacks);
        postToCallbacks(callbacks, completeTask);
    }

    /**
     * Loads the hotseat rows, appends the drawer entry item, and posts them as a single bind.
     */
    private void loadHotseatItems(LauncherCallbacks callbacks, ArrayList<ItemInfo> desktopItems, ArrayList<ItemInfo> hotseatItems, ArrayList<AppWidgetInfo> appWidgets, ArrayList<WidgetViewInfo> widgetViews,
                                  ArrayList<HomeShortcutInfo> allShortcuts, HashMap<Long, HomeFolderInfo> folders)
    {
        hotseatItems.clear();
        // The screen argument -1 does not matter for this container, because its selection does
        // not filter by screen.
        loadItemsForContainer(-101, -1, desktopItems, hotseatItems, appWidgets, widgetViews, allShortcuts, folders);
        // The DrawerIconInfo is appended after the loaded rows, so it always ends the hotseat
        // list; its icon is loaded before the bind is posted.
        DrawerIconInfo pluginItem = new DrawerIconInfo();
        pluginItem.loadIcon(context);
        hotseatItems.add(pluginItem);
        if (stopped)
            return;

        // The bind receives a copy, which leaves the caller's list free to change afterwards.
        ArrayList items = (ArrayList)hotseatItems.clone();
        BindItemsTask bindTask = new BindItemsTask(this, callbacks, items);
        postToCallbacks(callbacks, bindTask);

    }

    /**
     * Loads one screen's rows and posts them: shortcuts and folders in ranges, then one task per
     * app widget, then one task per widget view. The three lists are cleared first because the
     * caller reuses them for every screen. hotseatItems is left alone, because this selection
     * returns only container -100 rows.
     */
    private void loadScreenItems(LauncherCallbacks callbacks, int screen, ArrayList<ItemInfo> desktopItems, ArrayList<ItemInfo> hotseatItems, ArrayList<AppWidgetInfo> appWidgets,
                                 ArrayList<WidgetViewInfo> widgetViews, ArrayList<HomeShortcutInfo> allShortcuts, HashMap<Long, HomeFolderInfo> folders)
    {
        desktopItems.clear();
        appWidgets.clear();
        widgetViews.clear();
        loadItemsForContainer(-100, screen, desktopItems, hotseatItems, appWidgets, widgetViews, allShortcuts, folders);
        if (stopped)
            return;
        if (!desktopItems.isEmpty()) {
            // Every range task shares this one clone, so clearing desktopItems for the next screen
            // does not affect ranges that are still queued.
            ArrayList items = (ArrayList)desktopItems.clone();
            int size = items.size();
            // Bind desktop items in batches of six.
            for (int start = 0; start < size; start += 6) {
                // The last batch takes the remainder; 14 items give (0,6), (6,6) and (12,2).
                int count = start + 6 <= size ? 6 : size - start;
                BindRangeTask rangeTask = new BindRangeTask(this, callbacks, items, start, count);
                postToCallbacks(callbacks, rangeTask);
            }

        }
        if (!appWidgets.isEmpty()) {
            ArrayList widgets = (ArrayList)appWidgets.clone();
            int size = widgets.size();
            for (int index = 0; index < size; index++) {
                AppWidgetInfo widget = (AppWidgetInfo)widgets.get(index);
                BindItemTask widgetTask = new BindItemTask(this, callbacks, widget);
                postToCallbacks(callbacks, widgetTask);
            }
        }

        if (!widgetViews.isEmpty()) {
            ArrayList views = (ArrayList)widgetViews.clone();
            int size = views.size();
            for (int index = 0; index < size; index++) {
                WidgetViewInfo widgetView = (WidgetViewInfo)views.get(index);
                BindWidgetTask widgetViewTask = new BindWidgetTask(this, callbacks, widgetView);
                postToCallbacks(callbacks, widgetViewTask);
            }

        }
    }

    /**
     * Loads the rows that are in neither the hotseat nor the desktop container. Their shortcuts
     * and widget views are added to folders taken from the folders map, and those widget views are
     * also collected in widgetViews. Only widgetViews is cleared, so afterwards it holds just this
     * phase's folder widget views, each posted as its own BindFolderTask after the single
     * BindMapTask.
     */
    private void loadOtherItems(LauncherCallbacks callbacks, ArrayList<ItemInfo> desktopItems, ArrayList<ItemInfo> hotseatItems, ArrayList<AppWidgetInfo> appWidgets, ArrayList<WidgetViewInfo> widgetViews,
                                ArrayList<HomeShortcutInfo> allShortcuts, HashMap<Long, HomeFolderInfo> folders)
    {
        widgetViews.clear();
        loadItemsForContainer(-1, -1, desktopItems, hotseatItems, appWidgets, widgetViews, allShortcuts, folders);
        if (stopped)
            return;
        // HashMap.clone is shallow: the task keeps this set of entries while sharing the folder
        // objects.
        HashMap foldersCopy = (HashMap)folders.clone();
        BindMapTask mapTask = new BindMapTask(this, callbacks, foldersCopy);
        postToCallbacks(callbacks, mapTask);
        if (!widgetViews.isEmpty()) {
            ArrayList views = (ArrayList)widgetViews.clone();
            int size = views.size();
            for (int index = 0; index < size; index++) {
                WidgetViewInfo widgetView = (WidgetViewInfo)views.get(index);
                BindFolderTask folderTask = new BindFolderTask(this, callbacks, widgetView);
                postToCallbacks(callbacks, folderTask);
            }

        }
    }

    /**
     * Returns one more than the highest stored screen among rows outside container -101 whose cell
     * lies inside the current grid, so rows past the layout add no screens. With no matching rows
     * max(screen) is null, maxScreen stays -1 and the result is 0; a highest screen of 3 gives 4.
     */
    private int countScreens()
    {
        Cursor cursor = null;
        Context context = this.context;
        ContentResolver resolver = context.getContentResolver();
        // getHomeLayout gives the column count at index 1 and the row count at index 0, read the
        // same way in loadItemsForContainer.
        int columns = LauncherPreferences.getHomeLayout(context)[1];
        int rows = LauncherPreferences.getHomeLayout(context)[0];
        int maxScreen = -1;
        try {
            // Convert URI data into a cursor. For regular container items.
            String selection = "container<>-101 and cellX<" + columns + " and cellY<" + rows;
            Uri favoritesUri = FavoritesContract.getFavoritesUri(context, true);

            cursor = resolver.query(favoritesUri, new String[]{"max(screen)"}, selection, null, null);
            // moveToFirst guards an empty result, and isNull guards the null that max() returns
            // when no row matches.
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0))
                maxScreen = cursor.getInt(0);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        maxScreen++;
        return maxScreen;
    }

    /**
     * Reads the rows of one container class and sorts them into the output collections by item
     * type and container value. Container -101 selects hotseat rows, -100 one screen's rows, and
     * any other value every row in neither. A fresh grid per call means overlaps are detected only
     * among rows of this query. Unusable rows are either skipped or deleted from the provider,
     * depending on the case, and an exception on one row is logged before the loop moves on to the
     * next.
     */
    private void loadItemsForContainer(int container, int screen, ArrayList<ItemInfo> desktopItems, ArrayList<ItemInfo> hotseatItems, ArrayList<AppWidgetInfo> appWidgets,
                                       ArrayList<WidgetViewInfo> widgetViews, ArrayList<HomeShortcutInfo> allShortcuts, HashMap<Long, HomeFolderInfo> folders)
    {
        Context context = this.context;
        ContentResolver resolver = context.getContentResolver();
        PackageManager packageManager = context.getPackageManager();
        String selection;
        if (container == -101)
            selection = "container = -101";
        else if (container == -100)
            selection = "container = -100 and screen = " + screen;
        else
            selection = "container <> -101 and container <> -100";
        // Convert URI data into a cursor. For regular container items.
        Uri favoritesUri = FavoritesContract.getFavoritesUri(context, true);
        Cursor cursor = resolver.query(favoritesUri, null, selection, null, null);

        // The grid is indexed [x][y], sized columns by rows from the home layout preference.
        int columns = LauncherPreferences.getHomeLayout(context)[1];
        int rows = LauncherPreferences.getHomeLayout(context)[0];
        ItemInfo[][] grid = new ItemInfo[columns][rows];
        try {
            FullItemColumnIndices fullItemColumnIndices = new FullItemColumnIndices(cursor);
            // stopped is tested before each row, so stop() ends the scan within one row.
            while (!stopped && cursor.moveToNext()) {

                try {
                    int itemType = cursor.getInt(fullItemColumnIndices.itemTypeIndex);
                    // The stored screen is shifted by Workspace.getLeadingAddScreenCount() before
                    // it is copied onto the items built below.
                    int itemScreen = cursor.getInt(fullItemColumnIndices.screenIndex) + Workspace.getLeadingAddScreenCount();
                    switch (itemType) {
                        // Types 0 and 1 share intent parsing and placement; only the factory
                        // differs, createAppItem for 0 and createShortcutItem for 1.
                        case 0:
                        case 1: {
                            String intentUri = cursor.getString(fullItemColumnIndices.intentIndex);

                            Intent intent;
                            try {
                                intent = Intent.parseUri(intentUri, 0);

                            } catch (URISyntaxException e) {
                                // An unparsable intent skips the row but leaves it in the
                                // provider.
                                continue;
                            }
                            // Rows that point at the app's own WorkspaceFunctionalViewActivity are
                            // deleted from the provider instead of loaded.
                            if (intent != null
                                    && intent.getComponent() != null
                                    && LauncherApplication.getInstance().getPackageName()
                                    .equals(intent.getComponent().getPackageName())
                                    && "com.melmeren.launcher.functionalview.WorkspaceFunctionalViewActivity"
                                    .equals(intent.getComponent().getClassName())) {
                                long id = cursor.getLong(fullItemColumnIndices.idIndex);
                                Log.e("Launcher.Model", (new StringBuilder("Remove WorkspaceFunctionalViewActivity ")).append(id).append(", ").append("removing it").toString());
                                resolver.delete(FavoritesContract.getFavoriteUri(context, id, false), null, null);
                                continue;
                            }

                            HomeShortcutInfo shortcut;
                            if (itemType == 0)
                                shortcut = LauncherModel.createAppItem(model, packageManager, intent, context, cursor, fullItemColumnIndices.titleIndex, fullItemColumnIndices.customIconIndex, fullItemColumnIndices.customIconHasBgIndex, fullItemColumnIndices.customTitleIndex);
                            else
                                shortcut = LauncherModel.createShortcutItem(model, cursor, intent, context, fullItemColumnIndices.iconTypeIndex, fullItemColumnIndices.iconPackageIndex, fullItemColumnIndices.iconResourceIndex, fullItemColumnIndices.iconIndex, fullItemColumnIndices.titlePackageIndex, fullItemColumnIndices.titleResourceIndex, fullItemColumnIndices.titleIndex, fullItemColumnIndices.customIconIndex, fullItemColumnIndices.customIconHasBgIndex, fullItemColumnIndices.customTitleIndex);

                            if (shortcut != null) {
                                shortcut.id = cursor.getLong(fullItemColumnIndices.idIndex);
                                shortcut.intent = intent;
                                int itemContainer = cursor.getInt(fullItemColumnIndices.containerIndex);
                                shortcut.container = itemContainer;
                                shortcut.screen = itemScreen;
                                shortcut.cellX = cursor.getInt(fullItemColumnIndices.cellXIndex);
                                shortcut.cellY = cursor.getInt(fullItemColumnIndices.cellYIndex);
                                // Only placed shortcuts are routed and added to allShortcuts; a
                                // collision drops the row from this load without deleting it.
                                if (placeInGrid(grid, shortcut)) {
                                    switch (itemContainer) {
                                        case -101:
                                            hotseatItems.add(shortcut);
                                            break;
                                        case -100:
                                            desktopItems.add(shortcut);
                                            break;
                                        // Any other container value is used as a folder key.
                                        // addItem can change the shortcut's cellX, and a changed
                                        // cellX is written back through LauncherDb.setContainer.
                                        default: {
                                            HomeFolderInfo folder = LauncherModel.getOrCreateFolder(folders, itemContainer);
                                            int oldCellX = shortcut.cellX;
                                            folder.addItem(shortcut);
                                            if (oldCellX != shortcut.cellX)
                                                LauncherDb.setContainer(this.context, shortcut, itemContainer);
                                            break;
                                        }
                                    }
                                    allShortcuts.add(shortcut);
                                }
                                continue;
                            }
                            // The factory returned null, so the row is logged and deleted.
                            long id = cursor.getLong(fullItemColumnIndices.idIndex);
                            Log.e("Launcher.Model", (new StringBuilder("Error loading shortcut ")).append(id).append(", removing it").toString());
                            resolver.delete(FavoritesContract.getFavoriteUri(context, id, false), null, null);
                            continue;
                        }

                        // The folder object comes from getOrCreateFolder keyed by the row's own
                        // id, the same key that shortcut and widget view rows use as their
                        // container value; its fields are then overwritten from the row.
                        case 2: {
                            long id = cursor.getLong(fullItemColumnIndices.idIndex);
                            HomeFolderInfo folder = LauncherModel.getOrCreateFolder(folders, id);
                            folder.title = cursor.getString(fullItemColumnIndices.titleIndex);
                            folder.id = id;
                            int itemContainer = cursor.getInt(fullItemColumnIndices.containerIndex);
                            folder.container = itemContainer;
                            folder.screen = itemScreen;
                            folder.cellX = cursor.getInt(fullItemColumnIndices.cellXIndex);
                            folder.cellY = cursor.getInt(fullItemColumnIndices.cellYIndex);
                            if (placeInGrid(grid, folder)) {
                                switch (itemContainer) {
                                    case -101:
                                        hotseatItems.add(folder);
                                        break;
                                    case -100:
                                        desktopItems.add(folder);
                                        break;
                                    // A folder in any other container is logged, and continue
                                    // resumes the row loop, so the put below is skipped.
                                    default:
                                        Log.e("Launcher.Model", "Folder found where container != CONTAINER_DESKTOP -- ignoring!");
                                        continue;
                                }
                                folders.put(folder.id, folder);
                            }
                            continue;
                        }

                        // App widgets are accepted only in container -100; they then go through
                        // the grid and into appWidgets.
                        case 4: {
                            int appWidgetId = cursor.getInt(fullItemColumnIndices.appWidgetIdIndex);
                            long id = cursor.getLong(fullItemColumnIndices.idIndex);
                            AppWidgetInfo widget = new AppWidgetInfo(appWidgetId);
                            widget.id = id;
                            widget.screen = itemScreen;
                            widget.cellX = cursor.getInt(fullItemColumnIndices.cellXIndex);
                            widget.cellY = cursor.getInt(fullItemColumnIndices.cellYIndex);
                            widget.spanX = cursor.getInt(fullItemColumnIndices.spanXIndex);
                            widget.spanY = cursor.getInt(fullItemColumnIndices.spanYIndex);
                            int itemContainer = cursor.getInt(fullItemColumnIndices.containerIndex);
                            if (itemContainer != -100) {
                                Log.e("Launcher.Model", "Widget found where container != CONTAINER_DESKTOP -- ignoring!");
                                continue;
                            }
                            widget.container = itemContainer;
                            if (placeInGrid(grid, widget))
                                appWidgets.add(widget);
                            continue;
                        }

                        // Widget views need a non-negative widget id, and rows with a negative id
                        // are deleted. A missing intent is allowed, while a malformed one skips
                        // the row.
                        case 5: {
                            int widgetId = cursor.getInt(fullItemColumnIndices.appWidgetIdIndex);
                            if (widgetId >= 0) {
                                long id = cursor.getLong(fullItemColumnIndices.idIndex);
                                String intentUri = cursor.getString(fullItemColumnIndices.intentIndex);
                                Intent intent;
                                if (intentUri != null) {
                                    try {
                                        intent = Intent.parseUri(intentUri, 0);
                                    } catch (URISyntaxException e) {
                                        Log.e("Launcher.Model", "Parse WidgetView intent URI failed. [" + intentUri + "]");
                                        continue;
                                    }
                                } else {
                                    intent = null;
                                }
                                // The mark is the intent's package when
                                // WidgetItemBase.isPluginIntent accepts the id and intent, and
                                // otherwise the boxed widget id.
                                Serializable mark = WidgetItemBase.isPluginIntent(context, widgetId, intent) ? intent.getPackage() : Integer.valueOf(widgetId);
                                WidgetViewInfo widgetViewInfo = new WidgetViewInfo(widgetId, mark);
                                widgetViewInfo.id = id;
                                widgetViewInfo.screen = itemScreen;
                                widgetViewInfo.cellX = cursor.getInt(fullItemColumnIndices.cellXIndex);
                                widgetViewInfo.cellY = cursor.getInt(fullItemColumnIndices.cellYIndex);
                                widgetViewInfo.spanX = cursor.getInt(fullItemColumnIndices.spanXIndex);
                                widgetViewInfo.spanY = cursor.getInt(fullItemColumnIndices.spanYIndex);
                                widgetViewInfo.intent = intent;
                                int containerId = cursor.getInt(fullItemColumnIndices.containerIndex);
                                widgetViewInfo.container = containerId;
                                if (placeInGrid(grid, widgetViewInfo)) {
                                    // continue inside this switch resumes the row loop. Widget
                                    // views placed in a folder also go into widgetViews, which
                                    // loadOtherItems posts one by one.
                                    switch (containerId) {
                                        case -101:
                                            hotseatItems.add(widgetViewInfo);
                                            continue;
                                        case -100:
                                            widgetViews.add(widgetViewInfo);
                                            continue;
                                        default: {
                                            HomeFolderInfo folder = LauncherModel.getOrCreateFolder(folders, containerId);
                                            int oldCellX = widgetViewInfo.cellX;
                                            folder.addItem(widgetViewInfo);
                                            if (oldCellX != widgetViewInfo.cellX)
                                                LauncherDb.setContainer(this.context, widgetViewInfo, containerId);
                                            widgetViews.add(widgetViewInfo);
                                            continue;
                                        }
                                    }
                                }
                                continue;
                            }
                            long id = cursor.getLong(fullItemColumnIndices.idIndex);
                            Log.e("Launcher.Model", "Error loading widget view " + id + ", removing it");
                            resolver.delete(FavoritesContract.getFavoriteUri(context, id, false), null, null);
                            continue;
                        }

                        // Other item types are skipped without logging or deletion.
                        default:
                            continue;
                    }

                } catch (Exception e) {
                    Log.w("Launcher.Model", "Desktop items loading interrupted:", e);
                }

            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Lists activities that answer MAIN with the LAUNCHER category, skipping packages that
     * PackageUtils.isExcludedPackage rejects, and wraps each with a null descriptor. Several
     * activities of one package each get their own entry. The collected package names let
     * addStkLauncher tell whether an STK package is already present. Returns null instead of an
     * empty list when the query returns null or no entry remains.
     */
    protected List<AppInfoPair> loadLauncherApps(Context context, PackageManager packageManager, boolean refresh)
    {
        Intent launcherIntent = new Intent("android.intent.action.MAIN", null);
        launcherIntent.addCategory("android.intent.category.LAUNCHER");

        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(launcherIntent, 0);
        if (resolveInfos != null) {
            List<AppInfoPair> apps = new ArrayList<>();
            Set<String> packageNames = new HashSet<>();
            for (ResolveInfo info : resolveInfos) {
                if (PackageUtils.isExcludedPackage(info.activityInfo.applicationInfo.packageName))
                    continue;
                packageNames.add(info.activityInfo.applicationInfo.packageName);
                apps.add(new AppInfoPair(info, null));
            }

            addStkLauncher(context, packageManager, apps, packageNames);
            addOtherApps(context, packageManager, apps);
            if (apps.size() != 0)
                return apps;
            else
                return null;
        } else {
            return null;
        }
    }

    /**
     * Adds one entry for the second STK package only when neither STK package is already listed
     * and that package is installed. Its activities are queried for MAIN without the LAUNCHER
     * category, and only the first match is taken.
     */
    private void addStkLauncher(Context context, PackageManager packageManager, List<AppInfoPair> apps, Set<String> packageNames)
    {
        if (!packageNames.contains("com.android.stk") && !packageNames.contains("com.huawei.android.StkLauncher")
                && PackageUtils.isPackageInstalled(context, "com.huawei.android.StkLauncher")) {
            Intent stkIntent = new Intent("android.intent.action.MAIN", null);
            stkIntent.setPackage("com.huawei.android.StkLauncher");
            List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(stkIntent, 0);
            if (resolveInfos != null && !resolveInfos.isEmpty()) {
                packageNames.add("com.huawei.android.StkLauncher");
                apps.add(new AppInfoPair(resolveInfos.get(0), null));
            }
        }
    }

    private void addOtherApps(Context context, PackageManager packageManager, List<AppInfoPair> apps)
    {
    }

    /**
     * Refreshes already loaded shortcuts in two steps; an empty list returns at once. Unless
     * model.skipIconUpdates is set, app items (type 0) with an intent take their label and icon
     * from model.iconCache, and those whose title or icon changed are posted together in one
     * BindAppsTask. Then every favorites row is scanned, and each row whose _id matches a shortcut
     * is applied through LauncherModel.updateShortcutFromCursor.
     */
    protected void syncShortcuts(LauncherCallbacks callbacks, ArrayList<HomeShortcutInfo> shortcuts)
    {
        if (shortcuts.isEmpty())
            return;
        if (!model.skipIconUpdates) {
            ArrayList changedShortcuts = new ArrayList<>();
            for (HomeShortcutInfo shortcutInfo : shortcuts) {
                if ((shortcutInfo.itemType == 0) && (shortcutInfo.intent != null)) {
                    String title = model.iconCache.getLabel(shortcutInfo.intent);
                    BitmapHolderDrawable icon = model.iconCache.getIconForIntent(shortcutInfo.intent);
                    boolean changed = false;

                    // A null label or icon from the cache leaves the current value in place.
                    if (title != null && !title.equals(shortcutInfo.title)) {
                        shortcutInfo.title = title;
                        changed = true;
                    }

                    if (icon != null && !icon.equals(shortcutInfo.icon)) {
                        shortcutInfo.icon = icon;
                        changed = true;
                    }
                    if (changed)
                        changedShortcuts.add(shortcutInfo);
                }
            }
            if (!changedShortcuts.isEmpty()) {
                BindAppsTask updateTask = new BindAppsTask(this, callbacks, changedShortcuts);
                postToCallbacks(callbacks, updateTask);
            }
        }
        // Indexing by id makes each cursor row a single lookup; when ids repeat, the later
        // shortcut wins.
        HashMap<Long, HomeShortcutInfo> shortcutsById = new HashMap<>();
        for (HomeShortcutInfo shortcutInfo : shortcuts) {
            shortcutsById.put(shortcutInfo.id, shortcutInfo);
        }

        Context context = this.context;
        Uri favoritesUri = FavoritesContract.getFavoritesUri(context, true);

        // The query has no selection, so every favorites row is read, and rows without a loaded
        // shortcut are passed over.
        Cursor cursor = context.getContentResolver().query(favoritesUri,
                new String[]{ "_id", "icon", "title"}, null, null, null);

        try {
            while (!stopped && cursor.moveToNext()) {
                try {
                    HomeShortcutInfo shortcutInfo = shortcutsById.get(cursor.getLong(0));
                    if (shortcutInfo != null) {
                        // Columns 1 and 2 of the projection hold the icon and the title.
                        LauncherModel.updateShortcutFromCursor(model, context, shortcutInfo, cursor, 1, 2);
                    }
                }
                catch (Exception ex)
                {
                    Log.w("Launcher.Model", "Shortcut infos sync interrupted:", ex);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    final LauncherModel model;
    protected final boolean reload;
    protected final boolean loadAllApps;
    protected final boolean loadWidgets;
    protected final boolean loadPackages;
    protected final boolean loadWorkspace;
    protected int currentScreen;
    protected Handler handler;
    protected boolean finished;
    protected Context context;
    protected boolean allLoaded;
    protected boolean paused;
    /**
     * Written under this object's monitor in stop(), read without locking by the loading loops and
     * under model.lock by tryGetCallbacks.
     */
    protected boolean stopped;
    /**
     * Together with stopped, this ends the wait in waitForBinding.
     */
    protected boolean cancelled;
    protected boolean interrupted;
}
