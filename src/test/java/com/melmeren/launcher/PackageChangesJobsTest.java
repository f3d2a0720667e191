package com.melmeren.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.melmeren.launcher.start.LauncherHost;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.FavoritesContract;
import unnamed.HomeShortcutInfo;

/**
 * Apps installed, updated and removed as the system does it (the package manager first, then its
 * broadcast) reach the home screen, the dock and the drawer at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PackageChangesJobsTest {

    private static final ComponentName NOTES = new ComponentName("org.example.notes", "org.example.notes.Main");

    @Before
    public void installApps() throws Exception {
        LauncherHost.installDefaultWorkspaceApps();
    }

    private static void install(ComponentName app) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        LauncherHost.installApp(app, filter);
    }

    private static void uninstall(ComponentName app) {
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.removeActivity(app);
        pm.removePackage(app.getPackageName());
    }

    private static Intent launchIntent(ComponentName app) {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(app)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }

    private static void broadcast(String action, String packageName, boolean replacing) {
        Intent intent = new Intent(action, Uri.fromParts("package", packageName, null));
        if (replacing) intent.putExtra(Intent.EXTRA_REPLACING, true);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The model's work on its background thread, what it posts to the views, then the database
     * writes that those queue on the background thread in turn.
     */
    private static void settle() throws InterruptedException {
        for (int round = 0; round < 2; round++) {
            LauncherHost.waitForLoader(null);
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        }
    }

    /** Notes installed, on home screen 0 (two cells) and in dock slot 3 from an earlier session. */
    private static Launcher startWithNotesPlacedEarlier() throws Exception {
        install(NOTES);
        placeEarlier(NOTES);
        Launcher launcher = LauncherHost.start().get();
        settle();
        return launcher;
    }

    private static void placeEarlier(ComponentName app) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri favorites = FavoritesContract.getFavoritesUri(RuntimeEnvironment.getApplication(), false);
        ContentValues values = new ContentValues();
        values.put("title", "Notes");
        values.put("intent", launchIntent(app).toUri(0));
        values.put("itemType", 0);
        resolver.update(favorites, values, "container=-101 AND cellX=3", null);
        values.put("container", -100L);
        values.put("screen", 0);
        values.put("spanX", 1);
        values.put("spanY", 1);
        for (int[] cell : new int[][] {{3, 0}, {0, 1}}) {
            values.put("cellX", cell[0]);
            values.put("cellY", cell[1]);
            resolver.insert(favorites, values);
        }
    }

    private static List<View> homeViewsOf(Launcher launcher, ComponentName app) {
        List<View> found = new ArrayList<>();
        ViewGroup workspace = Launcher.getWorkspaceOf(launcher);
        for (int s = 0; s < workspace.getChildCount(); s++) {
            ViewGroup page = (ViewGroup) workspace.getChildAt(s);
            for (int i = 0; i < page.getChildCount(); i++) {
                Object tag = page.getChildAt(i).getTag();
                if (tag instanceof HomeShortcutInfo && app.equals(((HomeShortcutInfo) tag).intent.getComponent())) {
                    found.add(page.getChildAt(i));
                }
            }
        }
        return found;
    }

    private static int rowsOf(ComponentName app) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                FavoritesContract.getFavoritesUri(RuntimeEnvironment.getApplication(), false),
                new String[] {"_id"}, "intent LIKE ?", new String[] {"%" + app.getPackageName() + "%"}, null)) {
            return c.getCount();
        }
    }

    private static View drawerIconOf(Launcher launcher, ComponentName app) {
        return ActivityResultsJobsTest.find(Launcher.getDrawer(launcher).getApps(),
                v -> v.getTag() instanceof unnamed.DrawerAppItemInfo && app.equals(((unnamed.DrawerAppItemInfo) v.getTag()).component));
    }

    private static Launcher openDrawer(Launcher launcher) throws InterruptedException {
        launcher.findViewById(R.id.icon_drawer_button).performClick();
        settle();
        assertTrue(Launcher.getDrawer(launcher).isOpen());
        return launcher;
    }

    @Test
    public void removingAnAppTakesItsHomeShortcutsAndDockSlotWithTheirRowsAtOnce() throws Exception {
        Launcher launcher = startWithNotesPlacedEarlier();
        assertEquals(2, homeViewsOf(launcher, NOTES).size());
        View slot = Launcher.getDockbar(launcher).getHotseatView(3);
        assertEquals(NOTES, ((HomeShortcutInfo) slot.getTag()).intent.getComponent());

        uninstall(NOTES);
        broadcast(Intent.ACTION_PACKAGE_REMOVED, NOTES.getPackageName(), false);
        settle();

        assertEquals(0, homeViewsOf(launcher, NOTES).size());
        assertNull(slot.getTag());
        assertEquals(0, rowsOf(NOTES));
    }

    @Test
    public void anUpdateKeepsTheAppsShortcuts() throws Exception {
        Launcher launcher = startWithNotesPlacedEarlier();

        broadcast(Intent.ACTION_PACKAGE_REMOVED, NOTES.getPackageName(), true);
        broadcast(Intent.ACTION_PACKAGE_ADDED, NOTES.getPackageName(), true);
        settle();

        assertEquals(2, homeViewsOf(launcher, NOTES).size());
        assertEquals(NOTES, ((HomeShortcutInfo) Launcher.getDockbar(launcher).getHotseatView(3).getTag()).intent.getComponent());
        assertEquals(3, rowsOf(NOTES));
    }

    @Test
    public void anOpenDrawerFollowsAnInstallAndARemoval() throws Exception {
        Launcher launcher = openDrawer(LauncherHost.start().get());
        assertNull(drawerIconOf(launcher, NOTES));

        install(NOTES);
        broadcast(Intent.ACTION_PACKAGE_ADDED, NOTES.getPackageName(), false);
        settle();
        View icon = drawerIconOf(launcher, NOTES);
        assertNotNull(icon);
        assertTrue(icon.isShown());

        uninstall(NOTES);
        broadcast(Intent.ACTION_PACKAGE_REMOVED, NOTES.getPackageName(), false);
        settle();
        assertNull(drawerIconOf(launcher, NOTES));
    }

    @Test
    public void anInstallShortcutWhileTheDrawersAppsLoadIsPlaced() throws Exception {
        for (int i = 0; i < 80; i++) install(new ComponentName("org.example.many" + i, "org.example.Main"));
        install(NOTES);
        // The launcher starts and its loader renders the icons of all apps on its own thread, while
        // each request renders its shortcut's icon on the main thread.
        Launcher launcher = Robolectric.buildActivity(Launcher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        for (int i = 0; i < 8; i++) {
            launcher.sendBroadcast(notesShortcutRequest());
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        settle();

        assertEquals(8, rowsOf(NOTES));
        assertEquals(8, homeViewsOf(launcher, NOTES).size());
    }

    private static Intent notesShortcutRequest() {
        return new Intent("com.android.launcher.action.INSTALL_SHORTCUT")
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent(NOTES))
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, "Notes")
                .putExtra(Intent.EXTRA_SHORTCUT_ICON, Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888));
    }

    /**
     * The launcher, held once where its loader asks for the current screen: after it told the
     * launcher that its load started and read the dock, before it reads the home screen's rows.
     */
    public static class LoaderHeldLauncher extends Launcher {
        static final CountDownLatch held = new CountDownLatch(1);
        static final CountDownLatch go = new CountDownLatch(1);

        @Override
        public int getCurrentScreen() {
            if (Looper.myLooper() != Looper.getMainLooper() && held.getCount() > 0) {
                held.countDown();
                try {
                    go.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            return super.getCurrentScreen();
        }
    }

    @Test
    public void aShortcutSentAfterTheLoadStartedAndBeforeItReadsTheHomeScreenIsShownOnce() throws Exception {
        install(NOTES);
        android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        android.content.pm.ActivityInfo info = pm.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), Launcher.class), 0);
        info.name = LoaderHeldLauncher.class.getName();
        shadowOf(pm).addOrUpdateActivity(info);
        Launcher launcher = Robolectric.buildActivity(LoaderHeldLauncher.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        assertTrue(LoaderHeldLauncher.held.await(20, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();

        launcher.sendBroadcast(notesShortcutRequest());
        shadowOf(Looper.getMainLooper()).idle();
        LoaderHeldLauncher.go.countDown();
        settle();

        assertEquals(1, rowsOf(NOTES));
        assertEquals(1, homeViewsOf(launcher, NOTES).size());
    }
}
