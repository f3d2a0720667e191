package com.melmeren.launcher;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import com.melmeren.launcher.component.choiceapps.AddUserExFolder;
import com.melmeren.launcher.widget.PluginWidgetView;
import java.io.Serializable;
import unnamed.EnsureInitRunnable;
import unnamed.ExpiryTask;
import unnamed.FavoritesRefreshObserver;
import unnamed.FavoritesUpdateObserver;
import unnamed.HomescreenAddRunnable;
import unnamed.LauncherLoadTask;
import unnamed.LauncherWidgetHost;
import unnamed.PackageUtils;
import unnamed.PrefsHelper;
import unnamed.RemoveComponentRunnable;
import unnamed.PluginWidgetInfo;
import unnamed.WidgetItemBase;
import unnamed.DelayedHomescreenAdd;
import unnamed.LauncherClickListener;
import unnamed.ShortcutInstaller;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.PopupWindow;
import com.melmeren.launcher.drawer.apps.DrawerDockbar;
import com.melmeren.launcher.features.folder.UserFolder;
import com.melmeren.launcher.screens.screenedit.ScreenEditView;
import unnamed.FolderCallbacks;
import unnamed.ScreenEditAnimator;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.melmeren.launcher.drawer.apps.Drawer;
import com.melmeren.launcher.screens.DeleteZone;
import com.melmeren.launcher.screens.LauncherBottomArea;
import com.melmeren.launcher.screens.Workspace;
import com.melmeren.launcher.screens.dockbar.WorkspaceDockbar;
import com.melmeren.launcher.ui.components.ScreenIndicator;
import com.melmeren.launcher.ui.dragdrop.DragLayer;
import com.melmeren.launcher.ui.wallpaper.MockStub;
import com.melmeren.launcher.widget.WidgetView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;

import unnamed.AppWidgetDeleteThread;
import unnamed.AppWidgetInfo;
import unnamed.BaseItemInfo;
import unnamed.DragController;
import com.melmeren.launcher.drawer.apps.DrawerApps;
import unnamed.DrawerAppItemInfo;
import unnamed.DrawerFolderInfo;
import unnamed.HomeItem;
import unnamed.HomeFolderInfo;
import unnamed.HomeShortcutInfo;
import unnamed.ItemInfo;
import unnamed.ItemValues;
import unnamed.ItemWithIcon;
import unnamed.LauncherActionReceiver;
import unnamed.LauncherCallbacks;
import unnamed.LauncherHandler;
import unnamed.LauncherDb;
import unnamed.LaunchTask;
import unnamed.LauncherItem;
import unnamed.LauncherPreferences;
import unnamed.LoadResult;
import unnamed.ManagerHost;
import unnamed.DropHighlightTarget;
import unnamed.DragEventListener;
import com.melmeren.launcher.drawer.ScreenPreviewsController;
import unnamed.ScreenItem;
import unnamed.ScreenManagerHolder;
import com.melmeren.launcher.drawer.MoveToHomeBar;
import unnamed.TimedEntry;
import unnamed.ToastUtils;
import unnamed.WallpaperHolder;
import unnamed.WidgetThemeHelper;
import unnamed.WidgetViewInfo;
import unnamed.WorkspaceScrollListener;

/**
 * The home-screen activity: builds the window (a DragLayer holding the workspace pages, the
 * bottom area with the dock and the page indicator, and the delete zone), receives the model's
 * load results and routes the taps, drags and system events of the home screen.
 */
public class Launcher extends Activity implements LauncherCallbacks, ManagerHost {
    private static final String TAG = "Launcher";

    private static Launcher instance;
    private static LoadResult localeConfig;
    private static long lastStartTime;

    private LauncherModel model;
    private LauncherHandler handler;
    private DragController dragController;
    private DragLayer dragLayer;
    private Workspace workspace;
    private LauncherBottomArea bottomArea;
    private WorkspaceDockbar dockbar;
    private ScreenIndicator screenIndicator;
    private DeleteZone deleteZone;
    private Drawer drawer;
    private DrawerDockbar drawerDockbar;
    private View drawerIndicator;
    private MoveToHomeBar moveToHomeBar;
    private View moveLeftBar;
    private View moveRightBar;
    private ScreenEditView screenEditView;
    private ScreenEditAnimator screenEditAnimator;
    private ScreenManagerHolder screenManagerHolder;
    private ScreenPreviewsController previewsPanel;
    private ScreenItem currentItem;
    private UserFolder openFolder;
    private boolean transitioning;
    private View themeView;
    private View adContainer;
    private AdView adView;
    private InterstitialAd interstitialAd;
    private LauncherActionReceiver actionReceiver;
    private ContentObserver callsObserver;
    private ContentObserver messagesObserver;
    private final ArrayList<WidgetView> widgetViews = new ArrayList<>();
    private final HashMap<ComponentName, TimedEntry> runningApps = new HashMap<>();
    private final int[] tempCell = new int[2];
    private final HashMap<Long, HomeFolderInfo> folders = new HashMap<>();
    private Timer timer;
    private Dialog progressDialog;
    private boolean workspaceReady;
    private boolean homeVisible;
    private boolean firstRun;
    private boolean reloadRequired;
    private boolean resumedFlag;
    private boolean adLoaded;
    private boolean loading;
    private boolean allAppsLoaded;
    private long savedTime;
    private long lastTimeCheck;
    private String shownLocale;
    private LauncherWidgetHost widgetHost;
    private final DrawerSettings drawerSettings = new DrawerSettings();

    private static final int REQUEST_PICK_DOCK_APP = 14;
    private static final int REQUEST_PICK_SHORTCUT = 15;
    private static final int REQUEST_PICK_APPWIDGET = 19;
    private static final int REQUEST_ADD_FOLDER = 21;
    /** A plugin widget's skin screen (PluginWidgetInfo.startAddFlow). */
    private static final int REQUEST_WIDGET_SKIN = 10;
    private static final int REQUEST_HIDE_APPS = 20;
    private static final int REQUEST_CREATE_SHORTCUT = 1;
    private static final int REQUEST_CREATE_APPWIDGET = 5;
    private static final int EXPIRY_TICKS = 5;

    /** Told of wallpaper changes by LauncherActionReceiver. */
    public final MockStub configManager = new MockStub();
    public WallpaperHolder wallpaperHolder;
    /** The launcher's popup menu over the home screen; DrawerApps and UserFolder close it. */
    public PopupWindow menuHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        LauncherApplication app = (LauncherApplication) getApplication();
        model = app.getModel();
        handler = new LauncherHandler(this);
        callsObserver = new FavoritesRefreshObserver(this, handler);
        messagesObserver = new FavoritesUpdateObserver(this, handler);
        dragController = new DragController(this);
        firstRun = savedInstanceState == null;
        setContentView(R.layout.launcher);
        setupViews();
        wallpaperHolder = new WallpaperHolder(this);
        model.setCallbacks(this);
        actionReceiver = new LauncherActionReceiver(this, null);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
        filter.addAction("theme_effect_preview_apply_inform");
        filter.addAction("action_theme_apply");
        filter.addAction("com.android.launcher.theme.action.openhideapp");
        registerReceiver(actionReceiver, filter);
        // The dock's dialer and messaging slots count missed calls and unread messages.
        try {
            getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, false, callsObserver);
            getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, messagesObserver);
        } catch (SecurityException e) {
            Log.w(TAG, "No call log or message markers on the dock", e);
        }
        widgetHost = new LauncherWidgetHost(this, 1024);
        handler.post(new EnsureInitRunnable(this));
        new LauncherLoadTask(this).execute();
        handler.sendEmptyMessage(2);
    }

    @Override
    protected void onStart() {
        super.onStart();
        widgetHost.startListening();
    }

    @Override
    protected void onStop() {
        super.onStop();
        widgetHost.stopListening();
    }

    private void setupViews() {
        dragLayer = (DragLayer) findViewById(R.id.drag_layer);
        dragLayer.setDragController(dragController);
        workspace = (Workspace) findViewById(R.id.workspace);
        workspace.setLauncher(this);
        workspace.setDragController(dragController);
        bottomArea = (LauncherBottomArea) findViewById(R.id.bottom_area);
        dockbar = (WorkspaceDockbar) findViewById(R.id.home_dockbar);
        dockbar.setLauncher(this);
        dockbar.setDragController(dragController);
        screenIndicator = (ScreenIndicator) findViewById(R.id.indicator_home);
        screenIndicator.setup(0, workspace.getScreenCount(), workspace.getCurrentScreen(),
                new WorkspaceScrollListener(this, workspace));
        menuHelper = new PopupWindow(this);
        drawer = (Drawer) findViewById(R.id.drawer);
        drawerDockbar = (DrawerDockbar) findViewById(R.id.drawer_dockbar);
        drawerIndicator = findViewById(R.id.indicator_drawer);
        drawer.setLauncher(this);
        findViewById(R.id.icon_home_button).setOnClickListener(v -> showHome());
        findViewById(R.id.menu_button).setOnClickListener(v -> drawer.tryShowMenu());
        dockbar.findViewById(R.id.icon_drawer_button).setOnClickListener(v -> showDrawer(true));
        moveToHomeBar = (MoveToHomeBar) findViewById(R.id.move_to_home_bar);
        moveToHomeBar.setLauncher(this);
        moveLeftBar = findViewById(R.id.move_to_left_screen_bar);
        moveRightBar = findViewById(R.id.move_to_right_screen_bar);
        screenEditView = (ScreenEditView) findViewById(R.id.screen_edit_menu);
        screenEditView.setLauncher(this);
        screenEditView.setDragController(dragController);
        screenEditAnimator = new ScreenEditAnimator(this);
        screenManagerHolder = new ScreenManagerHolder(getLayoutInflater(), this, this);
        deleteZone = (DeleteZone) findViewById(R.id.delete_zone);
        deleteZone.setLauncher(this);
        deleteZone.setDragController(dragController);
        dragController.setWorkspaceView(workspace);
        dragController.addDropTarget(workspace);
        dragController.addDropTarget(dockbar);
        dragController.addDropTarget(deleteZone);
        dragController.addDropTarget(moveToHomeBar);
        // The drawer's pages take drags started in the drawer (checked before the hidden workspace).
        dragController.addDropTarget(drawer.getApps());
        dragController.addDragListener(deleteZone);
        dragController.setFlingTarget(deleteZone);
        dragController.addDragMonitor(workspace);
        previewsPanel = (ScreenPreviewsController) findViewById(R.id.screen_previews);
        previewsPanel.setLauncher(this);
        dragController.addDropTarget(previewsPanel);
        dragController.addDragListener(new PreviewsDragListener());
        adContainer = findViewById(R.id.ad_container);
        adView = (AdView) findViewById(R.id.ad_view);
        adContainer.setOnClickListener(new LauncherClickListener(this));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        dragController.setWindowToken(dragLayer.getWindowToken());
    }

    @Override
    protected void onResume() {
        super.onResume();
        homeVisible = true;
        resumedFlag = true;
        if (PrefsHelper.getDefaultBoolean(this, PackageUtils.RELOAD_REQUIRED_KEY, false)) {
            PrefsHelper.putDefaultBoolean(this, PackageUtils.RELOAD_REQUIRED_KEY, false);
            reloadRequired = true;
            handler.sendEmptyMessage(9);
        }
        dockbar.onResume();
        for (WidgetView view : widgetViews) view.onResume();
        // The ad banner reloads on return; the interstitial is tried at most once a minute.
        handler.sendEmptyMessage(778);
        handler.sendEmptyMessage(777);
    }

    @Override
    protected void onPause() {
        super.onPause();
        homeVisible = false;
        resumedFlag = false;
        handler.sendEmptyMessage(779);
        dockbar.onPause();
        screenManagerHolder.pauseIfShown();
        dragController.cancelDrag(false);
        for (WidgetView view : widgetViews) view.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(actionReceiver);
        getContentResolver().unregisterContentObserver(callsObserver);
        getContentResolver().unregisterContentObserver(messagesObserver);
        model.stopLoaderFor(this);
        handler.removeCallbacksAndMessages(null);
        if (timer != null) timer.cancel();
        for (WidgetView view : widgetViews) view.onDestroy();
        if (instance == this) instance = null;
    }

    /** HOME pressed while the launcher runs: the drawer and any folder close, the default screen shows. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (Intent.ACTION_MAIN.equals(intent.getAction()) && intent.hasCategory(Intent.CATEGORY_HOME)) {
            showHome();
            workspace.snapToScreen(workspace.getDefaultScreen());
        }
    }

    @Override
    public void onBackPressed() {
        for (WidgetView view : widgetViews) {
            if (view.onBackPressed()) return;
        }
        if (getOpenFolder() != null) closeFolder();
        else if (isAllAppsShown()) {
            if (!drawer.onBackPressed()) showHome();
        } else if (Workspace.editMode) workspace.closeScreenEdit(true);
    }

    // ---- statics the launcher's helpers call ----

    public static Launcher getInstance() { return instance; }
    public static void setLastStartTime(long time) { lastStartTime = time; }
    public static void setLocaleConfig(LoadResult result) { localeConfig = result; }
    public static Workspace getWorkspace(Launcher l) { return l.workspace; }
    public static Workspace getWorkspaceOf(Launcher l) { return l.workspace; }
    public static Handler getHandler(Launcher l) { return l.handler; }
    public static LauncherModel getModel(Launcher l) { return l.model; }
    public static WorkspaceDockbar getDockbar(Launcher l) { return l.dockbar; }
    public static Drawer getDrawer(Launcher l) { return l.drawer; }
    public static View getThemeView(Launcher l) { return l.themeView; }
    public static ArrayList<WidgetView> getWidgetViews(Launcher l) { return l.widgetViews; }
    public static int[] getTempCell(Launcher l) { return l.tempCell; }
    public static HashMap<ComponentName, TimedEntry> getRunningApps(Launcher l) { return l.runningApps; }
    public static Timer getTimer(Launcher l) { return l.timer; }
    public static void setTimer(Launcher l, Timer timer) { l.timer = timer; }
    public static boolean isWorkspaceReady(Launcher l) { return l.workspaceReady; }
    public static void setWorkspaceReady(Launcher l, boolean ready) { l.workspaceReady = ready; }
    public static boolean isHomeVisible(Launcher l) { return l.homeVisible; }
    public static boolean isFirstRun(Launcher l) { return l.firstRun; }
    public static boolean isReloadRequired(Launcher l) { return l.reloadRequired; }
    public static Dialog getProgressDialog(Launcher l) { return l.progressDialog; }
    public static void setProgressDialog(Launcher l, Dialog dialog) { l.progressDialog = dialog; }
    public static View getAdContainer(Launcher l) { return l.adContainer; }
    public static AdView getAdView(Launcher l) { return l.adView; }
    public static InterstitialAd getInterstitialAd(Launcher l) { return l.interstitialAd; }
    public static void setInterstitialAd(Launcher l, InterstitialAd ad) { l.interstitialAd = ad; }
    public static boolean isAdLoaded(Launcher l) { return l.adLoaded; }
    public static boolean isResumedFlag(Launcher l) { return l.resumedFlag; }
    public static long getSavedTime(Launcher l) { return l.savedTime; }
    public static void setSavedTime(Launcher l, long time) { l.savedTime = time; }
    public static long getLastTimeCheck(Launcher l) { return l.lastTimeCheck; }
    public static void setLastTimeCheck(Launcher l, long time) { l.lastTimeCheck = time; }
    public static void clearAdFlagFor(Launcher l) { l.resumedFlag = false; }

    public static void dispatchScreenOn(Launcher l) {
        for (WidgetView view : l.widgetViews) view.onScreenOn();
    }

    public static void dispatchScreenOff(Launcher l) {
        for (WidgetView view : l.widgetViews) view.onScreenOff();
    }

    // ---- LauncherCallbacks ----

    @Override
    public boolean isDrawerOpen() { return drawer != null && drawer.isOpen(); }

    @Override
    public int getCurrentScreen() { return workspace.getCurrentScreen(); }

    @Override
    public void onLoadStarted() {
        loading = true;
        // The load binds every widget anew: the views of the last load leave with their items.
        for (WidgetView view : widgetViews) view.onRemoved(false);
        widgetViews.clear();
        workspace.clearItems();
        dockbar.clearHotseatData();
    }

    @Override
    public void onLoadFinished() {
        loading = false;
        reloadRequired = false;
        // Package changes that came in while loading are applied now, later ones at once.
        model.stopped = true;
        model.flushPendingTasks();
        screenIndicator.setup(0, workspace.getScreenCount(), workspace.getCurrentScreen(),
                new WorkspaceScrollListener(this, workspace));
    }

    @Override
    public DrawerApps getDrawerApps() { return drawer == null ? null : drawer.getApps(); }

    @Override
    public boolean isAllAppsLoaded() { return allAppsLoaded; }

    @Override
    public void setAllAppsLoading(boolean loading) { allAppsLoaded = !loading; }

    @Override
    public void bindItem(ItemInfo item) {
        if (item.container == -101L) {
            if (item instanceof ItemWithIcon) dockbar.setHotSeat(item.cellX, (ItemWithIcon) item);
        } else if (item.container == -100L) {
            // A shortcut installed while a load runs comes from its request and from the load that
            // read its row: the one bound last stands in the view.
            for (ItemInfo shown : workspace.getItemsInScreen(item.screen)) if (shown.id == item.id && item.id != -1) removeItemView(shown);
            workspace.addItem(item);
        }
    }

    /** Binds the desktop items from index start up to, not including, index end. */
    @Override
    public void bindItemsRange(ArrayList<ItemInfo> items, int start, int end) {
        for (int i = start; i < end && i < items.size(); i++) bindItem(items.get(i));
    }

    /** Shortcuts already shown whose title or icon changed: their views are made anew. */
    @Override
    public void bindItems(ArrayList<ItemInfo> items) {
        for (ItemInfo item : items) {
            if (item.container == -100L) removeItemView(item);
            bindItem(item);
        }
    }

    /**
     * The loader's dock items arrive as one list; a list of updated apps instead only refreshes
     * the dock's icons of those apps.
     */
    @Override
    public void bindAppsList(List<? extends LauncherItem> entries) {
        ArrayList<ItemInfo> hotseat = new ArrayList<>();
        for (Object entry : entries) {
            if (entry instanceof ItemInfo) hotseat.add((ItemInfo) entry);
        }
        if (hotseat.isEmpty()) dockbar.updateItemsFromList(entries);
        else dockbar.bindItems(hotseat);
    }

    /**
     * These apps are gone (the drawer drops them next, in addDrawerApps): the home, dock and
     * folder items of each package without a launchable activity left go with their rows.
     */
    @Override
    public void bindAppsListWithFlag(List<? extends LauncherItem> entries, boolean flag) {
        HashSet<String> packages = new HashSet<>();
        for (LauncherItem entry : entries) {
            String packageName = entry.getIntent().getComponent().getPackageName();
            if (getPackageManager().getLaunchIntentForPackage(packageName) == null) packages.add(packageName);
        }
        for (String packageName : packages) bindPackage(packageName);
        dockbar.removeItemsForPackages(packages);
    }

    @Override
    public void bindFolders(HashMap<Long, HomeFolderInfo> folders) {
        this.folders.putAll(folders);
        workspace.refresh(false);
    }

    /** A stored app widget: its host view is made anew and shown in its cells. */
    @Override
    public void bindWidget(AppWidgetInfo widget) {
        widget.hostView = widgetHost.createView(this, widget.widgetId,
                AppWidgetManager.getInstance(this).getAppWidgetInfo(widget.widgetId));
        workspace.addItem(widget);
    }

    @Override
    public void bindWidgetView(WidgetViewInfo widgetView) {
        showWidgetView(widgetView, null, false);
    }

    /** A launched app's entry: the drawer moves it where its new launch data sorts it. */
    @Override
    public void bindAppEntry(LauncherItem entry) {
        drawer.getApps().moveApp((DrawerAppItemInfo) entry);
    }

    /** A drawer load starts. */
    @Override
    public void bindDrawerApps(DrawerApps apps) {
        drawer.getApps().resetItems();
    }

    @Override
    public void bindDrawerAppsWithFolders(DrawerApps apps, HashMap<Long, DrawerFolderInfo> folders) {
        drawer.getApps().addFolders(new ArrayList<>(folders.values()));
    }

    /** A batch of the drawer's apps (the loader's, or newly installed ones). */
    @Override
    @SuppressWarnings("unchecked")
    public void bindDrawerAppsList(DrawerApps apps, List<? extends LauncherItem> entries) {
        drawer.getApps().addApps((List) entries);
    }

    /** These apps are gone. */
    @Override
    @SuppressWarnings("unchecked")
    public void addDrawerApps(DrawerApps apps, List<? extends LauncherItem> entries) {
        drawer.getApps().removeApps((List) entries);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void updateDrawerApps(DrawerApps apps, List<? extends LauncherItem> entries) {
        dockbar.updateItemsFromList(entries);
        drawer.getApps().updateApps((List) entries);
    }

    /** An updated app: the timed value on its drawer icon goes. */
    @Override
    public void removeAppEntry(LauncherItem entry) {
        drawer.post(new RemoveComponentRunnable(this, entry.getIntent().getComponent()));
    }

    /** Installed apps: entries the drawer already shows for them go before they are bound. */
    @Override
    @SuppressWarnings("unchecked")
    public void removeAppEntries(List<? extends LauncherItem> entries) {
        drawer.getApps().removeApps((List) entries);
    }

    /** The drawer load ended. */
    @Override
    public void removeDrawerApps(DrawerApps apps) {
        drawer.getApps().trimEmptyScreens();
    }

    /** Changed apps (back from external storage): the drawer updates their icons, or adds them. */
    @Override
    @SuppressWarnings("unchecked")
    public void removeDrawerAppEntries(DrawerApps apps, List<? extends LauncherItem> entries) {
        drawer.getApps().refreshApps((List) entries);
    }

    /** A removed package: its shortcuts, widgets and folder entries go from the home and dock. */
    @Override
    public void bindPackage(String packageName) {
        workspace.removeItemsForPackage(packageName);
        dockbar.removePackageItems(packageName);
    }

    /**
     * A notification count for an app (no class: every activity of the package) badges its
     * drawer icons. A count for one activity also marks that icon for EXPIRY_TICKS runs of
     * ExpiryTask, one a minute; the mark goes when its entry runs out.
     */
    @Override
    public void bindShortcutTarget(String packageName, String className, int count) {
        if (packageName == null) return;
        ComponentName component = className == null ? null : new ComponentName(packageName, className);
        Object key = component == null ? packageName : component;
        if (count > 0) model.badgeCounts.put(key, count);
        else model.badgeCounts.remove(key);
        if (component != null && count > 0) {
            synchronized (runningApps) {
                runningApps.put(component, new TimedEntry(EXPIRY_TICKS, count));
                if (timer == null) {
                    timer = new Timer(true);
                    timer.schedule(new ExpiryTask(this), 60000L, 60000L);
                }
            }
        }
        if (drawer != null) {
            drawer.updateApp(packageName, className, count);
            drawer.getApps().refreshIcons();
        }
    }

    /** A task manager skin package came, changed or went: the widgets using it re-skin. */
    @Override
    public void onPackageChanged(String packageName) {
        for (WidgetView view : widgetViews) view.onSkinRefreshed(packageName);
    }

    @Override
    public void removePackage(String packageName) {
        onPackageRemoved(packageName);
    }

    /**
     * A package is added or updated (before the model's task runs): its shortcuts stay, and its
     * plugin widgets reload.
     */
    @Override
    public void onPackageRemoved(String packageName) {
        handler.obtainMessage(7, packageName).sendToTarget();
    }

    @Override
    public void onPackageAvailable(String packageName) {
        reloadRequired = true;
        model.startLoader(this, true, false, true);
    }

    // ---- ManagerHost ----

    @Override
    public DeleteZone getDeleteZone() { return deleteZone; }

    @Override
    public View getAnchorView() { return bottomArea; }

    @Override
    public boolean isLocked() { return LauncherPreferences.isHomeScreenLocked(this); }

    @Override
    public DragLayer getDragLayer() { return dragLayer; }

    @Override
    public DragController getDragController() { return dragController; }

    @Override
    public MoveToHomeBar getMoveToHomeBar() { return moveToHomeBar; }

    // ---- parts and state ----

    public Workspace getWorkspace() { return workspace; }
    public Workspace getWorkspaceView() { return workspace; }
    public DragController getDragControllerRef() { return dragController; }
    public DragLayer getDragLayerView() { return dragLayer; }
    public LauncherBottomArea getBottomArea() { return bottomArea; }
    public WorkspaceDockbar getDockbarView() { return dockbar; }
    public View getHomeIndicator() { return screenIndicator; }
    public LauncherModel getModel() { return model; }
    public boolean isAllAppsShown() { return drawer != null && drawer.isOpen(); }
    public boolean isDrawerShown() { return isAllAppsShown(); }
    public boolean isBusy() { return loading || workspace.isBusy(); }
    public boolean isHomeWithoutDialog() { return homeVisible && !isAllAppsShown(); }

    public void closeSystemDialogs() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        dragController.cancelDrag(false);
        for (WidgetView view : widgetViews) view.onCloseSystemDialogs();
    }

    /** Starts the item's activity from a tap on its view; counts the launch. */
    public void launchFromView(View view, HomeShortcutInfo info) {
        Intent intent = info.intent;
        if (intent == null) return;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (view != null) intent.setSourceBounds(viewBounds(view));
        if (startActivitySafely(intent)) model.onAppLaunched(intent);
    }

    private static android.graphics.Rect viewBounds(View view) {
        int[] pos = new int[2];
        view.getLocationOnScreen(pos);
        return new android.graphics.Rect(pos[0], pos[1], pos[0] + view.getWidth(), pos[1] + view.getHeight());
    }

    private boolean startActivitySafely(Intent intent) {
        try {
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            ToastUtils.show(this, R.string.activity_not_found);
            Log.e(TAG, "Unable to launch " + intent, e);
            return false;
        }
    }

    public void startActivityFor(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(this, R.string.activity_not_found);
        }
    }

    public Animation getFadeInAnimation() {
        Animation a = new AlphaAnimation(0f, 1f);
        a.setDuration(200);
        return a;
    }

    public Animation getFadeOutAnimation() {
        Animation a = new AlphaAnimation(1f, 0f);
        a.setDuration(200);
        return a;
    }

    // ---- drawer ----

    public Drawer getDrawerView() { return drawer; }
    public DrawerDockbar getDrawerDockbarView() { return drawerDockbar; }
    public View getDrawerIndicator() { return drawerIndicator; }
    public boolean isDrawerVisible() { return isAllAppsShown(); }
    public boolean isAlternateWorkspaceActive() { return isAllAppsShown(); }
    public Drawer getAlternateWorkspaceHost() { return drawer; }
    public LauncherModel getDrawerModel() { return model; }
    public TimedEntry getTimedEntry(ComponentName component) {
        synchronized (runningApps) {
            return runningApps.get(component);
        }
    }

    /** Opens or closes the all-apps drawer over the home screen. */
    public void showDrawer(boolean open) {
        if (open == isAllAppsShown()) return;
        closeFolder();
        if (open) drawer.setVisibility(View.VISIBLE);
        drawer.setDrawerOpen(open, true, null);
        if (!open) drawer.setVisibility(View.GONE);
        if (open) {
            bottomArea.setVisibility(View.INVISIBLE);
            model.startLoader(this, false, true, true);
        } else {
            bottomArea.setVisibility(View.VISIBLE);
        }
    }

    /** Leaves the drawer (and any open folder) for the home screen. */
    public void showHome() {
        // The bar has done its work once home shows; the drag goes on to a cell under it.
        if (moveToHomeBar.getVisibility() == View.VISIBLE) moveToHomeBar.hide();
        if (isAllAppsShown()) {
            drawer.setDrawerOpen(false, false, null);
            drawer.setVisibility(View.GONE);
        }
        bottomArea.setVisibility(View.VISIBLE);
        closeFolder();
    }

    public boolean isDockVisible() { return dockbar.getVisibility() == View.VISIBLE; }
    public void hideDock() { dockbar.setVisibility(View.INVISIBLE); }
    public void showDock() { dockbar.setVisibility(View.VISIBLE); }
    public View getDockView() { return dockbar; }
    public boolean isTransitioning() { return transitioning || (drawer != null && drawer.getAnimation() != null); }
    public boolean isWorkspaceLocked() { return isLocked(); }
    public boolean isScreenPreviewsVisible() { return previewsPanel.getVisibility() == View.VISIBLE; }
    public ScreenPreviewsController getPreviewsPanel() { return previewsPanel; }

    /**
     * A drag out of the drawer shows the screen previews to drop on and, in the delete zone's
     * place (it takes no drawer item from an idle launcher), the move-to-home bar; they go when
     * it ends.
     */
    private class PreviewsDragListener implements DragEventListener {
        @Override
        public void onDrop(DropHighlightTarget source, Object data, int eventType) {
            if (source instanceof DrawerApps) {
                previewsPanel.showPreviews(true);
                deleteZone.hide();
                moveToHomeBar.setVisibility(View.VISIBLE);
                moveToHomeBar.bringToFront();
            }
        }

        @Override
        public void onDragStateChanged(boolean started) {
            if (!started) {
                previewsPanel.hidePreviews(false);
                if (moveToHomeBar.getVisibility() == View.VISIBLE) moveToHomeBar.hide();
            }
        }
    }
    public boolean isInHome() { return isHomeWithoutDialog() && getOpenFolder() == null && !Workspace.editMode; }

    public void dismissMenus() {
        if (menuHelper.isShowing()) menuHelper.dismiss();
    }

    public void dismissPopups() {
        if (drawer != null) drawer.dismissMenu();
    }

    public static void prepareForLongClick() {
        Launcher launcher = getInstance();
        if (launcher != null) {
            launcher.dismissMenus();
            launcher.dismissPopups();
        }
    }

    // ---- folders ----

    /** The folder shown now; one that closed itself (a launch, a drag out) has left its workspace. */
    public UserFolder getOpenFolder() {
        if (openFolder != null && openFolder.getWorkspace().getOpenFolder() != openFolder) openFolder = null;
        return openFolder;
    }

    /** Opens the folder's view over the current screen (mode 1: from the dock or the drawer). */
    public void openFolder(FolderCallbacks info, int mode) {
        closeFolder();
        openFolder = UserFolder.create(this, info, workspace.getCurrentScreen());
        openFolder.setDragController(dragController);
        // animateOpen adds the folder's view to the drag layer and registers it as a drop target.
        openFolder.animateOpen();
    }

    public void showFolder(FolderCallbacks info, int mode) {
        openFolder(info, mode);
    }

    /** Closes the open folder's view, if any. */
    public void closeFolder() {
        if (getOpenFolder() == null) return;
        UserFolder folder = openFolder;
        openFolder = null;
        dragController.removeDropTarget(folder);
        folder.closeFolder();
        dragLayer.removeView(folder);
    }

    public void setFolderVisibility(boolean visible) {
        if (openFolder != null) openFolder.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    // ---- edit mode and drag bars ----

    /** The Menu key on the home screen opens the screen manager over the current screen. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU && isInHome()) {
            screenManagerHolder.showManager(workspace.getCurrentScreen());
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean isScreenManagerShown() { return screenManagerHolder.isManagerShown(); }

    /** The item in hand while the screen manager places a drawer item; null clears it. */
    public void setCurrentItem(ScreenItem item, boolean animate) { currentItem = item; }

    public void openScreenEditDefault(Object unused) {
        if (isLocked() || Workspace.editMode) return;
        workspace.openScreenEdit();
        screenEditAnimator.showEditMode(false);
    }

    public void showWorkspace(boolean animate) {
        screenEditAnimator.hideEditMode(!animate);
        bottomArea.setVisibility(View.VISIBLE);
    }

    public void showMoveLeftBar() { moveLeftBar.setVisibility(View.VISIBLE); }
    public void hideMoveLeftBar() { moveLeftBar.setVisibility(View.GONE); }
    public void showMoveRightBar() { moveRightBar.setVisibility(View.VISIBLE); }
    public void hideMoveRightBar() { moveRightBar.setVisibility(View.GONE); }
    public static void removeLeftBarFor(Launcher l) { l.hideMoveLeftBar(); }
    public static void removeRightBarFor(Launcher l) { l.hideMoveRightBar(); }

    /** Pads the top of the window content by the delete zone's height while it shows. */
    public void setDragPadding(boolean padded) {
        workspace.setPadding(0, padded ? deleteZone.getHeight() : 0, 0, 0);
    }

    // ---- removing items ----

    /** Takes the item's view off its workspace page; returns it, or null if none shows it. */
    private View removeItemView(ItemInfo info) {
        for (int s = 0; s < workspace.getChildCount(); s++) {
            ViewGroup page = (ViewGroup) workspace.getChildAt(s);
            for (int i = 0; i < page.getChildCount(); i++) {
                View child = page.getChildAt(i);
                if (child.getTag() == info) {
                    page.removeViewAt(i);
                    return child;
                }
            }
        }
        return null;
    }

    public void removeItem(HomeShortcutInfo info) {
        removeItemView(info);
        LauncherDb.deleteItem(this, info);
    }

    public void removeWidget(WidgetViewInfo info) {
        widgetViews.remove(removeItemView(info));
        LauncherDb.deleteItem(this, info);
    }

    public void removeAppWidget(AppWidgetInfo info) {
        removeItemView(info);
        LauncherDb.deleteItem(this, info);
        new AppWidgetDeleteThread(this, "deleteAppWidgetId", widgetHost, info.widgetId).start();
    }

    /** Deletes a home folder and, when asked, its contents; its view goes from the screen. */
    public void deleteFolder(HomeFolderInfo info, boolean withContents, boolean notify) {
        if (openFolder != null && openFolder.getFolderInfo() == info) closeFolder();
        removeItemView(info);
        folders.remove(info.getId());
        // Home folders are rows of the favorites table; deleteItemsInContainer drops the folder's row too.
        if (withContents) LauncherDb.deleteItemsInContainer(this, info);
        else LauncherDb.deleteItem(this, info);
    }

    public void removeFolder(HomeFolderInfo info) {
        deleteFolder(info, true, true);
    }

    /** Removes a drawer folder: its apps return to the drawer's top level. */
    public void removeAppFolder(DrawerFolderInfo info) {
        if (openFolder != null && openFolder.getFolderInfo() == info) closeFolder();
        for (Object app : info.getItems()) LauncherDb.setContainer(this, (BaseItemInfo) app, -100L);
        LauncherDb.deleteFolderInfo(this, info, true, false);
        if (drawer != null) drawer.getApps().removeFolder(info);
        if (drawer != null) drawer.refreshApps();
    }

    public void removeFolder(DrawerFolderInfo info) {
        removeAppFolder(info);
    }

    public boolean launchIntentSafe(Intent intent, LauncherItem item) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        boolean started = startActivitySafely(intent);
        if (started) model.onAppLaunched(intent);
        return started;
    }

    public void pickSystemShortcut(int requestCode) {
        Intent pick = new Intent(Intent.ACTION_PICK_ACTIVITY);
        pick.putExtra(Intent.EXTRA_INTENT, new Intent(Intent.ACTION_CREATE_SHORTCUT));
        startActivityFor(pick, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (WidgetView view : widgetViews) view.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_PICK_SHORTCUT) startActivityFor(data, REQUEST_CREATE_SHORTCUT);
            // A shortcut made from screen edit mode's menu goes to the screen, else to the dock slot.
            else if (requestCode == REQUEST_CREATE_SHORTCUT && Workspace.editMode && findFreeCell(1, 1)) {
                workspace.addItem(LauncherDb.createWorkspaceShortcut(this, data, workspace.getCurrentScreen(),
                        tempCell[0], tempCell[1], false, true, true));
            } else if (requestCode == REQUEST_PICK_DOCK_APP || (requestCode == REQUEST_CREATE_SHORTCUT && !Workspace.editMode)) {
                setDockShortcut(requestCode == REQUEST_PICK_DOCK_APP
                        ? model.createShortcut(getPackageManager(), data, this) : LauncherDb.createShortcutInfo(this, data, true));
            } else if (requestCode == REQUEST_HIDE_APPS) setHiddenApps(data.getParcelableArrayListExtra("intent_list"));
            else if (requestCode == REQUEST_ADD_FOLDER) addFolderFromPick(data);
            // 19 is also the request of a folder's update button, whose chooser names the folder.
            else if (requestCode == REQUEST_PICK_APPWIDGET && data.hasExtra("intent_target")) updateFolderFromPick(data);
            else if (requestCode == REQUEST_PICK_APPWIDGET || requestCode == REQUEST_CREATE_APPWIDGET) addAppWidget(data, requestCode);
            else if (requestCode == REQUEST_WIDGET_SKIN) addSkinnedWidget(data);
        }
        if (drawer != null) drawer.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The skin screen answers with the widget and where it goes: the cell add_item_position on
     * screen add_item_type, or without them the first free screen. Placed once home is idle.
     */
    private void addSkinnedWidget(Intent data) {
        PluginWidgetInfo widget = PluginWidgetInfo.create(this, data.getStringExtra("add_item_packagename"),
                data.getStringExtra("widget_view_form"));
        if (widget == null) return;
        WidgetViewInfo info = widgetInfoFor(widget);
        int[] cell = data.getIntArrayExtra("add_item_position");
        int screen = data.getIntExtra("add_item_type", -1);
        handler.post(cell != null && screen >= 0
                ? new DelayedHomescreenAdd(this, new int[] {cell[0], cell[1], screen}, info, widget)
                : new ShortcutInstaller(this, info, widget));
    }

    /** Finds a free area of the current screen in tempCell; says so when there is none. */
    private boolean findFreeCell(int spanX, int spanY) {
        return findFreeCell(workspace.getCurrentScreen(), spanX, spanY);
    }

    /** Finds a free area of the screen in tempCell; says so when there is none. */
    public boolean findFreeCell(int screen, int spanX, int spanY) {
        CellLayout page = (CellLayout) workspace.getChildAt(screen);
        if (page != null && page.findVacantCell(tempCell, spanX, spanY)) return true;
        ToastUtils.show(this, R.string.out_of_space);
        return false;
    }

    /** Stores the shortcut in the empty dock slot whose edit dialog was used, and shows it there. */
    private void setDockShortcut(HomeShortcutInfo shortcut) {
        int index = dockbar.getEditIndex();
        if (shortcut == null) return;
        LauncherDb.saveItem(this, shortcut, -101L, 0, index, 0, false);
        dockbar.setHotSeat(index, shortcut);
    }

    /** The apps ticked in the hide chooser are hidden from the drawer; the others show again. */
    private void setHiddenApps(List<Intent> hidden) {
        for (ItemValues item : new ArrayList<>(model.hiddenApps)) {
            boolean kept = false;
            for (Intent intent : hidden) kept |= item.intent.getComponent().equals(intent.getComponent());
            if (!kept) model.removeItemsByComponent(item.intent.getComponent(), false);
        }
        for (Intent intent : hidden) {
            if (model.containsComponent(intent.getComponent())) continue;
            ItemValues item = new ItemValues();
            item.intent = intent;
            model.addItem(item, false);
        }
        drawer.getApps().setApps((List) model.getVisibleTopLevelItems());
    }

    /** A new folder with the chooser's apps: in the drawer when it is open, else on the current screen. */
    private void addFolderFromPick(Intent data) {
        String title = data.getStringExtra("user_folder_name");
        FolderCallbacks folder;
        if (isAllAppsShown()) {
            DrawerFolderInfo drawerFolder = new DrawerFolderInfo();
            drawerFolder.title = title;
            drawerFolder.container = -100L;
            new LaunchTask(this, drawerFolder, new ArrayList<>()).run();
            drawer.getApps().addFolder(drawerFolder);
            folder = drawerFolder;
        } else if (findFreeCell(1, 1)) {
            folder = addFolder(title, new ArrayList<>(), workspace.getCurrentScreen(), tempCell[0], tempCell[1]);
        } else return;
        UserFolder.create(this, folder, workspace.getCurrentScreen()).syncItems(data.getParcelableArrayListExtra("intent_list"),
                new ArrayList<>(), (List) data.getSerializableExtra("widget_list"));
    }

    /** The folder's update button: the chosen apps become the folder's contents. */
    private void updateFolderFromPick(Intent data) {
        long id = data.getLongExtra("intent_target", -1L);
        FolderCallbacks folder = data.getIntExtra("intent_target_type", 0) == 0 ? folders.get(id) : model.getFolders().get(id);
        if (folder == null) return;
        UserFolder.create(this, folder, workspace.getCurrentScreen()).syncItems(data.getParcelableArrayListExtra("intent_list"),
                (List) data.getSerializableExtra("intent_shortcut_id_list"), (List) data.getSerializableExtra("intent_widget_id_list"));
    }

    /**
     * The picked app widget: bound to the provider the picker names, if the picker left it
     * unbound; set up by the provider's configure activity first, if it has one; then placed on
     * a free area of the current screen and stored.
     */
    private void addAppWidget(Intent data, int requestCode) {
        int id = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        if (manager.getAppWidgetInfo(id) == null && data.getComponent() != null) {
            manager.bindAppWidgetIdIfAllowed(id, data.getComponent());
        }
        AppWidgetProviderInfo provider = manager.getAppWidgetInfo(id);
        if (provider == null) return;
        if (requestCode == REQUEST_PICK_APPWIDGET && provider.configure != null) {
            startActivityFor(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setComponent(provider.configure)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id), REQUEST_CREATE_APPWIDGET);
            return;
        }
        AppWidgetInfo info = new AppWidgetInfo(id);
        int[] span = ((CellLayout) workspace.getChildAt(workspace.getCurrentScreen()))
                .getCellSpanForSize(provider.minWidth, provider.minHeight);
        info.spanX = span[0];
        info.spanY = span[1];
        if (!findFreeCell(info.spanX, info.spanY)) return;
        LauncherDb.addOrMoveItemAt(this, info, -100L, workspace.getCurrentScreen(), tempCell[0], tempCell[1]);
        bindWidget(info);
    }

    // ---- widgets ----

    /**
     * Makes the widget's view for its entry, gives it the current theme's skin and shows it on the
     * entry's page (placed: a new entry rather than a loaded one).
     */
    private void showWidgetView(WidgetViewInfo info, WidgetItemBase widget, boolean placed) {
        if (widget == null) widget = WidgetItemBase.createForType(this, info.type, info.intent);
        if (widget == null) return;
        WidgetView view = widget.createWidgetView(this);
        view.init(info);
        WidgetThemeHelper.applyThemeToWidget(this, view);
        info.widgetView = view;
        workspace.addItem(info);
        widgetViews.add(view);
        view.onAdded(placed);
    }

    /** Stores a new widget entry on the desktop and shows its view. */
    public static void addWidgetInfoFor(Launcher l, WidgetViewInfo info, WidgetItemBase widget) {
        LauncherDb.addOrMoveItemAt(l, info, -100L, info.screen, info.cellX, info.cellY);
        l.showWidgetView(info, widget, true);
    }

    /** A new desktop entry for the widget: its type, package, intent (a plugin's) and span. */
    private static WidgetViewInfo widgetInfoFor(WidgetItemBase widget) {
        WidgetViewInfo info = new WidgetViewInfo(widget.widgetViewType, widget.getPackageName());
        if (widget instanceof PluginWidgetInfo) info.intent = ((PluginWidgetInfo) widget).createWidgetIntent();
        info.spanX = widget.getSpanX();
        info.spanY = widget.getSpanY();
        return info;
    }

    /** Places a widget in the first free cell of the current screen. */
    public static void placeWidgetItemFor(Launcher l, WidgetItemBase widget, int[] cell) {
        WidgetViewInfo info = widgetInfoFor(widget);
        info.screen = l.workspace.getCurrentScreen();
        CellLayout page = (CellLayout) l.workspace.getChildAt(info.screen);
        if (page == null || !page.findVacantCell(cell, info.spanX, info.spanY)) {
            ToastUtils.show(l, R.string.out_of_space);
            return;
        }
        info.cellX = cell[0];
        info.cellY = cell[1];
        addWidgetInfoFor(l, info, widget);
    }

    /** Adds a widget picked in the screen-edit panel: its own setup screen first, if it has one. */
    public void addWidget(WidgetItemBase widget) {
        int screen = workspace.getCurrentScreen();
        if (!findFreeCell(screen, widget.getSpanX(), widget.getSpanY())) return;
        if (!widget.startAddFlow(this, tempCell, screen, -1L)) {
            handler.post(new HomescreenAddRunnable(this, screen, widget));
        }
    }

    /** A widget entry for a folder, from the id the widget chooser lists it by. */
    public WidgetViewInfo createWidgetInfo(Serializable id) {
        if (id instanceof Integer) return new WidgetViewInfo((Integer) id, id);
        if (id instanceof String) {
            WidgetViewInfo info = new WidgetViewInfo(getResources().getInteger(R.integer.widget_view_type_plugin), id);
            info.intent = new Intent().setPackage((String) id);
            return info;
        }
        return null;
    }

    public static void addPluginWidgetFor(Launcher l, String packageName, boolean switchTo) {
        WidgetItemBase widget = PluginWidgetInfo.getDefault(l, packageName);
        if (widget != null) l.handler.post(new HomescreenAddRunnable(l, l.workspace.getCurrentScreen(), widget));
    }

    public static void updatePluginWidgetsFor(Launcher l, String packageName) {
        for (WidgetView view : l.widgetViews) {
            if (view instanceof PluginWidgetView && packageName.equals(((PluginWidgetView) view).getPackageName())) {
                view.onUpdate();
            }
        }
    }

    public static void startWidgetHostFor(Launcher l) {
        l.widgetHost.startListening();
    }

    public void showSystemWidgetPicker() {
        Intent pick = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
        pick.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetHost.allocateAppWidgetId());
        startActivityFor(pick, REQUEST_PICK_APPWIDGET);
    }

    /** The widget views' periodic work (task manager refresh) waits while the home is busy. */
    public static boolean scheduleBackgroundTask() {
        Launcher l = getInstance();
        return l != null && l.workspace.scheduleBackgroundTask();
    }

    // ---- screen-edit panel actions ----

    public void addFolder() {
        addFolderAtDefault();
    }

    /** A new empty folder in the first free cell of the current screen. */
    public void addFolderAtDefault() {
        if (!findFreeCell(1, 1)) return;
        addFolder(getString(R.string.user_folder_default_name), new ArrayList<>(), workspace.getCurrentScreen(),
                tempCell[0], tempCell[1]);
    }

    /** A home folder holding the given items, at the free cell the screen manager found. */
    public HomeFolderInfo addFolder(String title, List<HomeItem> items, int screen, int cellX, int cellY) {
        HomeFolderInfo folder = new HomeFolderInfo();
        folder.setTitle(title);
        LauncherDb.addOrMoveItemAt(this, folder, -100L, screen, cellX, cellY);
        for (HomeItem item : items) {
            if (item == null) continue;
            folder.appendItem(item);
            LauncherDb.addOrMoveItem(this, (ItemInfo) item, folder.getId());
        }
        workspace.addItem(folder);
        folders.put(folder.getId(), folder);
        return folder;
    }

    /** Picks apps for a new folder (the chooser's result, request 21, makes the folder). */
    public void addAppsToFolder() {
        Intent pick = new Intent(this, AddUserExFolder.class);
        pick.putExtra("intent_target_type", 0);
        startActivityFor(pick, REQUEST_ADD_FOLDER);
    }

    public void addShortcutFromPick() {
        pickSystemShortcut(REQUEST_PICK_SHORTCUT);
    }

    // ---- configuration loaded off the main thread ----

    public static void loadConfig(Launcher l, LoadResult result) {
        result.name = PackageUtils.getLocaleTag(l);
        result.screenIndex = l.workspace.getCurrentScreen();
    }

    /** Rebinds the home screen when the language changed since its titles were read. */
    public static void refreshLocale(Launcher l, boolean force) {
        if (localeConfig == null) return;
        if (force || (l.shownLocale != null && !l.shownLocale.equals(localeConfig.name))) {
            l.model.startLoader(l, true, l.isAllAppsShown(), true);
        }
        l.shownLocale = localeConfig.name;
    }

    public static void bindLoadResult(Launcher l, LoadResult result) {
        setLocaleConfig(result);
        l.runOnUiThread(() -> refreshLocale(l, false));
    }

    /** The layer over the wallpaper that themes draw on. */
    public static void attachThemeOverlay(Launcher l) {
        l.themeView = new View(l);
        l.dragLayer.addView(l.themeView, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static void showHomeChooserFor(Launcher l) {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        l.startActivity(Intent.createChooser(home, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public DrawerSettings getDrawerSettings() {
        return drawerSettings;
    }

    /** What the drawer keeps across a change of its sort order: each app's place in the grid. */
    public final class DrawerSettings {
        public void save(Context context) {
            for (LauncherItem item : model.getAllApps()) {
                if (item instanceof BaseItemInfo) LauncherDb.writeItemLocation(context, (BaseItemInfo) item, false);
            }
        }
    }

    // ---- folder merges and renames ----

    /** Keeps the home folders the dock and the loader bind, by id. */
    public void putFolder(long id, HomeFolderInfo folder) {
        folders.put(id, folder);
    }

    /** Moves the apps of one drawer folder into another and drops the emptied one. */
    public void mergeAppFolders(DrawerFolderInfo source, DrawerFolderInfo target) {
        for (DrawerAppItemInfo app : new ArrayList<>(source.getItems())) {
            source.removeItem(app);
            target.appendItem(app);
            LauncherDb.setContainer(this, app, target.getId());
        }
        LauncherDb.deleteFolderInfo(this, source, true, false);
        if (drawer != null) drawer.getApps().removeFolder(source);
        if (drawer != null) drawer.refreshApps();
    }

    /** Puts home shortcuts of a drawer folder's apps into a home folder. */
    public void copyAppsToFolder(DrawerFolderInfo source, HomeFolderInfo target) {
        for (DrawerAppItemInfo app : source.getItems()) {
            HomeShortcutInfo shortcut = model.createShortcut(getPackageManager(), app.getIntent(), this);
            if (shortcut == null) continue;
            target.appendItem(shortcut);
            LauncherDb.addOrMoveItem(this, shortcut, target.getId());
        }
    }

    /** Moves the items of one home folder into another and deletes the emptied one. */
    public void mergeFolders(HomeFolderInfo source, HomeFolderInfo target) {
        for (HomeItem item : new ArrayList<>(source.getItems())) {
            source.removeItem(item);
            target.appendItem(item);
            // Home items are rows of the favorites table (setContainer writes the drawer's).
            LauncherDb.addOrMoveItem(this, (ItemInfo) item, target.getId());
        }
        removeItemView(source);
        folders.remove(source.getId());
        LauncherDb.deleteItem(this, source);
    }

    public void renameFolder(UserFolder folder, String title) {
        FolderCallbacks info = folder.getFolderInfo();
        if (info instanceof HomeFolderInfo) {
            ((HomeFolderInfo) info).setTitle(title);
            LauncherDb.updateItem(this, (HomeFolderInfo) info);
            if (info.getFolderIcon() != null) info.getFolderIcon().setText(title);
        } else if (info instanceof DrawerFolderInfo) {
            ((DrawerFolderInfo) info).setTitle(title);
            LauncherDb.updateFolderInfo(this, (BaseItemInfo) info, true, false);
        }
    }

    /** Whether a widget entry's data still names a widget the launcher can show. */
    public boolean launchIntentSafe(Serializable data, WidgetViewInfo info) {
        return data != null && WidgetItemBase.createForType(this, info.type, info.intent) != null;
    }
}
