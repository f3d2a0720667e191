package com.melmeren.launcher;

import static net.melmeren.launcher.widget.clockweather.ClockWeatherWidgetTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melmeren.launcher.component.choiceapps.AddUserExFolder;
import com.melmeren.launcher.component.choiceapps.AppListExMultiple;
import com.melmeren.launcher.component.choiceapps.AppListExSingle;
import com.melmeren.launcher.screens.Workspace;
import com.melmeren.launcher.start.LauncherHost;
import com.melmeren.launcher.ui.dragdrop.DragLayer;
import com.melmeren.launcher.widget.LauncherAppWidgetHostView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppWidgetInfo;
import unnamed.BackgroundExecutor;
import unnamed.DrawerAppItemInfo;
import unnamed.DrawerFolderInfo;
import unnamed.FavoritesContract;
import unnamed.HomeFolderInfo;
import unnamed.HomeShortcutInfo;
import unnamed.LauncherItem;
import unnamed.ViewIds;

/**
 * The launcher's activity results, each from its start: the chooser it starts runs for real (or,
 * for a system or outside activity, answers as that one would), and its result comes back through
 * a parcel, as the system hands it on, to Launcher.onActivityResult.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ActivityResultsJobsTest {
    private static final ComponentName APP_A = new ComponentName("org.example.notes", "org.example.Notes");
    private static final ComponentName APP_B = new ComponentName("org.example.games", "org.example.Games");
    private static final ComponentName APP_C = new ComponentName("org.example.music", "org.example.Music");

    @Before
    public void installApps() throws Exception {
        LauncherHost.installDefaultWorkspaceApps();
        for (ComponentName app : List.of(APP_A, APP_B, APP_C)) {
            android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            LauncherHost.installApp(app, filter);
        }
    }

    @After
    public void leaveEditMode() {
        Workspace.editMode = false;
    }

    private static Launcher start() throws Exception {
        return LauncherHost.start().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    /** Lets the writes queued on the background thread finish. */
    private static void waitForBackground() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        BackgroundExecutor.post(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        idle();
    }

    /** The result as the system hands it back: written to a parcel and read again. */
    private static void deliver(Launcher launcher, IntentForResult request, int resultCode, Intent data) {
        Parcel parcel = Parcel.obtain();
        data.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        shadowOf(launcher).receiveResult(request.intent, resultCode, copy);
        idle();
    }

    /** Runs the launcher's chooser from the intent it started; returns it once its apps show. */
    private static <T extends Activity> T runChooser(Class<T> type, IntentForResult request) throws InterruptedException {
        T chooser = Robolectric.buildActivity(type, request.intent).setup().get();
        // The apps are loaded off the main thread.
        for (int i = 0; i < 750 && find(chooser.getWindow().getDecorView(), v -> v.getTag() instanceof LauncherItem) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return chooser;
    }

    private static void deliverChoice(Launcher launcher, IntentForResult request, Activity chooser) {
        assertTrue(chooser.isFinishing());
        deliver(launcher, request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    /** Runs the chooser, taps the apps' icons (ticks or unticks them), OK, and delivers its result. */
    private static void choose(Launcher launcher, IntentForResult pick, Class<? extends Activity> type, ComponentName... taps)
            throws InterruptedException {
        Activity chooser = runChooser(type, pick);
        for (ComponentName app : taps) tapApp(chooser.getWindow().getDecorView(), app);
        chooser.findViewById(R.id.ok).performClick();
        deliverChoice(launcher, pick, chooser);
    }

    /** The chooser's icon of the app. */
    private static View appIcon(View root, ComponentName app) {
        View icon = find(root, v -> v.getTag() instanceof LauncherItem
                && app.equals(((LauncherItem) v.getTag()).getIntent().getComponent()));
        assertNotNull(app.toString(), icon);
        return icon;
    }

    /** Taps the chooser's icon of the app. */
    private static void tapApp(View root, ComponentName app) {
        assertTrue(appIcon(root, app).performClick());
    }

    public static View find(View root, java.util.function.Predicate<View> test) {
        if (test.test(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), test);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the item with the text once the menu's lists, loaded off the main thread, show it. */
    private static View tapText(View root, String text) throws InterruptedException {
        View item = null;
        for (int i = 0; i < 500 && item == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            item = findText(root, text);
            if (item == null) Thread.sleep(20);
        }
        assertNotNull(text, item);
        while (!item.isClickable()) item = (View) item.getParent();
        assertTrue(item.performClick());
        idle();
        return item;
    }

    /** Long press on the current page: screen edit mode with its menu, on the given tab. */
    private static View openScreenEdit(Launcher launcher, int tab) {
        Workspace workspace = Launcher.getWorkspaceOf(launcher);
        assertTrue(workspace.getChildAt(workspace.getCurrentScreen()).performLongClick());
        idle();
        assertTrue(launcher.findViewById(tab).performClick());
        idle();
        return launcher.findViewById(R.id.screen_edit_menu);
    }

    /** The drawer opened from the dock, then its menu's row. */
    private static void drawerMenu(Launcher launcher, int row) throws Exception {
        if (!launcher.isAllAppsShown()) {
            launcher.findViewById(R.id.icon_drawer_button).performClick();
            LauncherHost.waitForLoader(launcher);
            idle();
        }
        launcher.findViewById(R.id.menu_button).performClick();
        idle();
        ListView list = null;
        for (String name : android.view.WindowManagerGlobal.getInstance().getViewRootNames()) {
            View found = find(android.view.WindowManagerGlobal.getInstance().getRootView(name), v -> v instanceof ListView);
            if (found != null) list = (ListView) found;
        }
        list.performItemClick(null, row, row);
        idle();
    }

    private static View onPage(Launcher launcher, java.util.function.Predicate<Object> tag) {
        Workspace workspace = Launcher.getWorkspaceOf(launcher);
        return find(workspace.getChildAt(workspace.getCurrentScreen()), v -> tag.test(v.getTag()));
    }

    private static boolean drawerShows(Launcher launcher, ComponentName app) {
        return find(Launcher.getDrawer(launcher).getApps(), v -> v.getTag() instanceof DrawerAppItemInfo
                && app.equals(((DrawerAppItemInfo) v.getTag()).component)) != null;
    }

    private static List<ComponentName> components(List<?> items) {
        List<ComponentName> result = new ArrayList<>();
        for (Object item : items) result.add(((LauncherItem) item).getIntent().getComponent());
        return result;
    }

    private static int rows(Launcher launcher, Uri uri, String where) {
        try (Cursor c = launcher.getContentResolver().query(uri, null, where, null, null)) {
            return c.getCount();
        }
    }

    /** The slot's item goes to the delete zone; a long press on the empty slot opens its dialog. */
    private static IntentForResult dockDialogPick(Launcher launcher, int slot, int row) {
        dragToDeleteZone(launcher, Launcher.getDockbar(launcher).getHotseatView(slot));
        assertNull(Launcher.getDockbar(launcher).getHotseatView(slot).getTag());
        assertTrue(Launcher.getDockbar(launcher).getHotseatView(slot).performLongClick());
        ListView list = (ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof ListView);
        list.performItemClick(null, row, row);
        return shadowOf(launcher).getNextStartedActivityForResult();
    }

    @Test
    public void aDockSlotTakesTheChosenAppAndATapStartsIt() throws Exception {
        Launcher launcher = start();
        IntentForResult pick = dockDialogPick(launcher, 1, 0);
        AppListExSingle chooser = runChooser(AppListExSingle.class, pick);
        tapApp(chooser.getWindow().getDecorView(), APP_A);
        deliverChoice(launcher, pick, chooser);

        View slot = Launcher.getDockbar(launcher).getHotseatView(1);
        HomeShortcutInfo shortcut = (HomeShortcutInfo) slot.getTag();
        assertEquals(APP_A, shortcut.intent.getComponent());
        assertNotNull(shortcut.getTitle());
        assertTrue(slot.performClick());
        assertEquals(APP_A, shadowOf(launcher).getNextStartedActivity().getComponent());
        waitForBackground();
        assertEquals(1, rows(launcher, FavoritesContract.getFavoritesUri(launcher, false), "container=-101 AND cellX=1"));
    }

    /** The system's activity picker names the shortcut maker; the maker returns the shortcut. */
    private static void makeShortcut(Launcher launcher, IntentForResult pick) {
        assertEquals(Intent.ACTION_PICK_ACTIVITY, pick.intent.getAction());
        ComponentName maker = new ComponentName("org.example.bookmarks", "org.example.MakeShortcut");
        deliver(launcher, pick, Activity.RESULT_OK, new Intent(Intent.ACTION_CREATE_SHORTCUT).setComponent(maker));
        IntentForResult create = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(maker, create.intent.getComponent());
        deliver(launcher, create, Activity.RESULT_OK, new Intent()
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.org/news")))
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, "News"));
    }

    @Test
    public void aSystemShortcutFromTheDockDialogFillsTheSlot() throws Exception {
        Launcher launcher = start();
        makeShortcut(launcher, dockDialogPick(launcher, 3, 1));

        View slot = Launcher.getDockbar(launcher).getHotseatView(3);
        assertEquals("News", String.valueOf(((HomeShortcutInfo) slot.getTag()).getTitle()));
        assertTrue(slot.performClick());
        assertEquals(Uri.parse("http://example.org/news"), shadowOf(launcher).getNextStartedActivity().getData());
    }

    @Test
    public void aSystemShortcutFromScreenEditGoesToAFreeCellOfTheScreen() throws Exception {
        Launcher launcher = start();
        tapText(openScreenEdit(launcher, R.id.tab1), launcher.getString(R.string.screenedit_menu_add_sys_shortcut));
        makeShortcut(launcher, shadowOf(launcher).getNextStartedActivityForResult());

        View news = onPage(launcher, tag -> tag instanceof HomeShortcutInfo && "News".contentEquals(((HomeShortcutInfo) tag).getTitle()));
        assertNotNull(news);
        HomeShortcutInfo info = (HomeShortcutInfo) news.getTag();
        assertEquals(-100L, info.container);
        assertEquals(1, rows(launcher, FavoritesContract.getFavoritesUri(launcher, false), "_id=" + info.id + " AND container=-100"));
        assertEquals(0, rows(launcher, FavoritesContract.getFavoritesUri(launcher, false), "container=-101 AND cellX=-1"));
    }

    @Test
    public void hiddenAppsLeaveTheDrawerAndComeBackWhenUnticked() throws Exception {
        Launcher launcher = start();
        drawerMenu(launcher, 2);
        assertTrue(drawerShows(launcher, APP_A));
        choose(launcher, shadowOf(launcher).getNextStartedActivityForResult(), AppListExMultiple.class, APP_A, APP_B);
        assertFalse(drawerShows(launcher, APP_A));
        assertFalse(drawerShows(launcher, APP_B));
        assertTrue(drawerShows(launcher, APP_C));

        launcher.sendBroadcast(new Intent("com.android.launcher.theme.action.openhideapp"));
        idle();
        choose(launcher, shadowOf(launcher).getNextStartedActivityForResult(), AppListExMultiple.class, APP_A);
        waitForBackground();
        assertTrue(drawerShows(launcher, APP_A));
        assertFalse(drawerShows(launcher, APP_B));
        assertEquals(1, rows(launcher, unnamed.AppHideListContract.getAppHideListUri(false), null));
    }

    @Test
    public void aLongPressInTheHideAppsChooserOpensTheAppUnlessItCannotBeOpened() throws Exception {
        Launcher launcher = start();
        drawerMenu(launcher, 2);
        AppListExMultiple chooser = runChooser(AppListExMultiple.class, shadowOf(launcher).getNextStartedActivityForResult());
        // The app's launcher entry was turned off while the chooser was open.
        launcher.getPackageManager().setComponentEnabledSetting(APP_A, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        assertTrue(appIcon(chooser.getWindow().getDecorView(), APP_A).performLongClick());
        assertFalse(chooser.isFinishing());
        assertTrue(appIcon(chooser.getWindow().getDecorView(), APP_B).performLongClick());
        assertEquals(APP_B, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void theAppsChooserMakesAHomeFolderOnTheScreenThatStaysAfterARestart() throws Exception {
        Launcher launcher = start();
        tapText(openScreenEdit(launcher, R.id.tab1), launcher.getString(R.string.screenedit_menu_add_app));
        choose(launcher, shadowOf(launcher).getNextStartedActivityForResult(), AddUserExFolder.class, APP_A, APP_B);
        Launcher.getWorkspaceOf(launcher).closeScreenEdit(false);
        assertNotNull(onPage(launcher, tag -> tag instanceof HomeFolderInfo));
        waitForBackground();

        launcher = LauncherHost.restart();
        HomeFolderInfo folder = (HomeFolderInfo) onPage(launcher, tag -> tag instanceof HomeFolderInfo).getTag();
        assertEquals(Set.of(APP_A, APP_B), Set.copyOf(components(folder.getItems())));
    }

    @Test
    public void theNewFolderChooserMakesANamedDrawerFolderThatStaysAfterARestart() throws Exception {
        Launcher launcher = start();
        drawerMenu(launcher, 1);
        IntentForResult pick = shadowOf(launcher).getNextStartedActivityForResult();
        AddUserExFolder chooser = runChooser(AddUserExFolder.class, pick);
        EditText name = (EditText) chooser.findViewById(R.id.user_folder_name);
        chooser.findViewById(R.id.folder_name_btn).performClick();
        name.setText("");
        chooser.findViewById(R.id.ok).performClick();
        assertEquals(chooser.getString(R.string.alert_enter_user_folder_name), ShadowToast.getTextOfLatestToast());
        name.setText("Games");
        chooser.findViewById(R.id.folder_name_btn).performClick();
        tapApp(chooser.getWindow().getDecorView(), APP_A);
        tapApp(chooser.getWindow().getDecorView(), APP_B);
        chooser.findViewById(R.id.ok).performClick();
        deliverChoice(launcher, pick, chooser);
        assertNotNull(findText(Launcher.getDrawer(launcher).getApps(), "Games"));
        assertFalse(drawerShows(launcher, APP_A));
        waitForBackground();

        launcher = restartInDrawer();
        View games = find(Launcher.getDrawer(launcher).getApps(), v -> v.getTag() instanceof DrawerFolderInfo);
        assertEquals("Games", ((DrawerFolderInfo) games.getTag()).getTitleText());
        assertEquals(Set.of(APP_A, APP_B), Set.copyOf(components(((DrawerFolderInfo) games.getTag()).getItems())));
        assertTrue(drawerShows(launcher, APP_C));

        // Its update button opens the chooser with the folder's apps first, each shown once.
        assertTrue(games.performClick());
        idle();
        assertTrue(launcher.getOpenFolder().findViewById(R.id.folder_update_content_btn).performClick());
        AppListExMultiple update = runChooser(AppListExMultiple.class, shadowOf(launcher).getNextStartedActivityForResult());
        int[] shown = {0};
        find(update.getWindow().getDecorView(), v -> v.getTag() instanceof LauncherItem
                && APP_A.equals(((LauncherItem) v.getTag()).getIntent().getComponent()) && shown[0]++ < 0);
        assertEquals(1, shown[0]);
    }

    /** Starts the launcher again and opens its drawer. */
    private static Launcher restartInDrawer() throws Exception {
        Launcher launcher = LauncherHost.restart();
        launcher.findViewById(R.id.icon_drawer_button).performClick();
        LauncherHost.waitForLoader(launcher);
        idle();
        return launcher;
    }

    @Test
    public void aDrawerFolderRemovedInEditModeGivesItsAppsBackToTheDrawer() throws Exception {
        Launcher launcher = start();
        drawerMenu(launcher, 1);
        choose(launcher, shadowOf(launcher).getNextStartedActivityForResult(), AddUserExFolder.class, APP_A, APP_B);
        // A long press on an app starts edit mode; the app is let go where it was.
        View app = find(Launcher.getDrawer(launcher).getApps(), v -> v.getTag() instanceof DrawerAppItemInfo
                && APP_C.equals(((DrawerAppItemInfo) v.getTag()).component));
        DragLayer layer = launcher.getDragLayerView();
        int[] at = new int[2];
        app.getLocationOnScreen(at);
        long down = SystemClock.uptimeMillis();
        layer.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, 0));
        assertTrue(app.performLongClick());
        layer.dispatchTouchEvent(MotionEvent.obtain(down, down + 500, MotionEvent.ACTION_UP, at[0] + 10, at[1] + 10, 0));
        idle();
        assertTrue(Launcher.getDrawer(launcher).getApps().isInEditMode());

        // The remove mark, drawn on the icon's top left corner, is tapped.
        TextView folder = (TextView) find(Launcher.getDrawer(launcher).getApps(), v -> v.getTag() instanceof DrawerFolderInfo);
        folder.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(folder.getWidth(), folder.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)));
        float mark = 9 * launcher.getResources().getDisplayMetrics().density;
        float x = (folder.getWidth() - folder.getCompoundDrawables()[1].getBounds().width()) / 2f + mark;
        float y = folder.getPaddingTop() + mark;
        down = SystemClock.uptimeMillis();
        folder.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        folder.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertTrue(confirm.findViewById(ViewIds.button_positive).performClick());
        idle();
        assertNull(find(Launcher.getDrawer(launcher).getApps(), v -> v.getTag() instanceof DrawerFolderInfo));
        assertTrue(drawerShows(launcher, APP_A));
        assertTrue(drawerShows(launcher, APP_B));
        waitForBackground();

        launcher = restartInDrawer();
        assertNull(find(Launcher.getDrawer(launcher).getApps(), v -> v.getTag() instanceof DrawerFolderInfo));
        assertTrue(drawerShows(launcher, APP_A));
    }

    /** A tap on the folder, its update button, the chooser with the apps ticked and unticked. */
    private static void updateFolder(Launcher launcher, View icon, ComponentName... taps) throws InterruptedException {
        assertTrue(icon.performClick());
        idle();
        assertTrue(launcher.getOpenFolder().findViewById(R.id.folder_update_content_btn).performClick());
        choose(launcher, shadowOf(launcher).getNextStartedActivityForResult(), AppListExMultiple.class, taps);
    }

    @Test
    public void aFoldersUpdateButtonReplacesItsContents() throws Exception {
        Launcher launcher = start();
        tapText(openScreenEdit(launcher, R.id.tab1), launcher.getString(R.string.screenedit_menu_add_folder));
        Launcher.getWorkspaceOf(launcher).closeScreenEdit(false);
        idle();
        View icon = onPage(launcher, tag -> tag instanceof HomeFolderInfo);
        HomeFolderInfo folder = (HomeFolderInfo) icon.getTag();
        updateFolder(launcher, icon, APP_A, APP_B);
        updateFolder(launcher, icon, APP_A, APP_C);

        assertEquals(List.of(APP_B, APP_C), components(folder.getItems()));
        waitForBackground();
        assertEquals(2, rows(launcher, FavoritesContract.getFavoritesUri(launcher, false), "container=" + folder.id));
    }

    /** Long-presses the view and drops it on the delete zone at the top. */
    private static void dragToDeleteZone(Launcher launcher, View view) {
        DragLayer layer = launcher.getDragLayerView();
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        layer.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        assertTrue(view.performLongClick());
        for (int i = 1; i <= 10; i++) {
            layer.dispatchTouchEvent(MotionEvent.obtain(down, down + 200 * i, MotionEvent.ACTION_MOVE, x, y - (y - 5) * i / 10, 0));
        }
        layer.dispatchTouchEvent(MotionEvent.obtain(down, down + 2200, MotionEvent.ACTION_UP, x, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    @Test
    public void anAppWidgetIsConfiguredPlacedKeptAfterARestartAndDeletedWithItsId() throws Exception {
        AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
        provider.provider = new ComponentName("org.example.weather", "org.example.WeatherWidget");
        provider.configure = new ComponentName("org.example.weather", "org.example.Configure");
        provider.minWidth = 200;
        provider.minHeight = 100;
        Launcher launcher = start();
        shadowOf(AppWidgetManager.getInstance(launcher)).addInstalledProvider(provider);
        tapText(openScreenEdit(launcher, R.id.tab2), launcher.getString(R.string.screenedit_menu_widget_system));
        IntentForResult pick = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, pick.intent.getAction());
        int id = pick.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        deliver(launcher, pick, Activity.RESULT_OK, new Intent().setComponent(provider.provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        IntentForResult configure = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(provider.configure, configure.intent.getComponent());
        deliver(launcher, configure, Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        Launcher.getWorkspaceOf(launcher).closeScreenEdit(false);
        assertNotNull(onPage(launcher, tag -> tag instanceof AppWidgetInfo));
        waitForBackground();

        launcher = LauncherHost.restart();
        View view = onPage(launcher, tag -> tag instanceof AppWidgetInfo && ((AppWidgetInfo) tag).widgetId == id);
        assertTrue(view instanceof LauncherAppWidgetHostView);
        long row = ((AppWidgetInfo) view.getTag()).id;

        // The system's widget service, which is told of each deleted id.
        List<Integer> deleted = new java.util.concurrent.CopyOnWriteArrayList<>();
        Class<?> service = Class.forName("com.android.internal.appwidget.IAppWidgetService");
        ReflectionHelpers.setStaticField(AppWidgetHost.class, "sService", Proxy.newProxyInstance(service.getClassLoader(),
                new Class<?>[] {service}, (proxy, method, args) -> {
                    if (method.getName().equals("deleteAppWidgetId")) deleted.add((Integer) args[1]);
                    return null;
                }));
        try {
            dragToDeleteZone(launcher, view);
            waitForBackground();
            for (int i = 0; i < 500 && deleted.isEmpty(); i++) Thread.sleep(20);
        } finally {
            ReflectionHelpers.setStaticField(AppWidgetHost.class, "sService", null);
        }
        assertNull(onPage(launcher, tag -> tag instanceof AppWidgetInfo));
        assertEquals(0, rows(launcher, FavoritesContract.getFavoritesUri(launcher, false), "_id=" + row));
        assertEquals(List.of(id), deleted);
    }
}
