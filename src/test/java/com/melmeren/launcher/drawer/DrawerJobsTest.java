package com.melmeren.launcher.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.melmeren.launcher.Launcher;
import com.melmeren.launcher.LauncherApplication;
import com.melmeren.launcher.R;
import com.melmeren.launcher.drawer.apps.Drawer;
import com.melmeren.launcher.start.LauncherHost;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import unnamed.DrawerAppItemInfo;
import unnamed.ExpiryTask;
import unnamed.HomeShortcutInfo;
import unnamed.LauncherPreferences;

/** The all-apps drawer from the launcher's start: HOME, rearranging by drag, badges. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DrawerJobsTest {

    @Before
    public void installApps() throws Exception {
        LauncherHost.installDefaultWorkspaceApps();
        for (String name : new String[] {"notes", "music", "weather", "games", "maps", "radio", "books"}) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            LauncherHost.installApp(new ComponentName("org.example." + name, "org.example.Main"), filter);
        }
    }

    public static Drawer openDrawer(Launcher launcher) throws Exception {
        launcher.findViewById(R.id.icon_drawer_button).performClick();
        LauncherHost.waitForLoader(launcher);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        Drawer drawer = Launcher.getDrawer(launcher);
        assertTrue(drawer.isOpen());
        return drawer;
    }

    private static ViewGroup firstPage(Drawer drawer) {
        return (ViewGroup) drawer.getApps().getChildAt(0);
    }

    /** The components of the drawer's first page, in their cells' order. */
    private static List<ComponentName> order(Drawer drawer) {
        ViewGroup page = firstPage(drawer);
        List<View> icons = new ArrayList<>();
        for (int i = 0; i < page.getChildCount(); i++) icons.add(page.getChildAt(i));
        icons.sort((a, b) -> {
            DrawerAppItemInfo x = (DrawerAppItemInfo) a.getTag();
            DrawerAppItemInfo y = (DrawerAppItemInfo) b.getTag();
            return x.cellY != y.cellY ? x.cellY - y.cellY : x.cellX - y.cellX;
        });
        List<ComponentName> components = new ArrayList<>();
        for (View icon : icons) components.add(((DrawerAppItemInfo) icon.getTag()).component);
        return components;
    }

    public static View iconOf(Drawer drawer, ComponentName component) {
        ViewGroup page = firstPage(drawer);
        for (int i = 0; i < page.getChildCount(); i++) {
            if (component.equals(((DrawerAppItemInfo) page.getChildAt(i).getTag()).component)) return page.getChildAt(i);
        }
        return null;
    }

    @Test
    public void homeWithTheDrawerOpenClosesItAndShowsTheDefaultScreen() throws Exception {
        ActivityController<Launcher> controller = LauncherHost.start();
        Launcher launcher = controller.get();
        Drawer drawer = openDrawer(launcher);

        controller.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertFalse(drawer.isOpen());
        assertEquals(View.GONE, drawer.getVisibility());
        assertEquals(View.VISIBLE, launcher.getBottomArea().getVisibility());
        assertEquals(Launcher.getWorkspaceOf(launcher).getDefaultScreen(), launcher.getCurrentScreen());
    }

    @Test
    public void anAppDraggedToAnotherPlaceKeepsItAfterARestart() throws Exception {
        ActivityController<Launcher> controller = LauncherHost.start();
        Launcher launcher = controller.get();
        Drawer drawer = openDrawer(launcher);
        List<ComponentName> before = order(drawer);
        // The first row lies under the bars that a drag shows at the top; the second row is free.
        ComponentName moved = before.get(4);

        Finger finger = new Finger(drawer).longPress(iconOf(drawer, moved));
        assertTrue(launcher.getDragController().isDragging());
        assertTrue(drawer.getApps().isInEditMode());
        finger.moveTo(iconOf(drawer, before.get(6)), 600).lift();
        LauncherHost.waitForLoader(launcher);

        List<ComponentName> expected = new ArrayList<>(before);
        expected.remove(moved);
        expected.add(6, moved);
        assertEquals(expected, order(drawer));
        assertEquals(-1, LauncherPreferences.getAllAppsOrderType(launcher));
        launcher.onBackPressed();
        assertFalse(drawer.getApps().isInEditMode());

        controller.pause().stop().destroy();
        launcher = LauncherHost.start().get();
        drawer = openDrawer(launcher);
        assertEquals(expected, order(drawer));
        try (Cursor c = launcher.getContentResolver().query(
                android.net.Uri.parse("content://com.melmeren.launcher.settings/applications"),
                new String[] {"intent"}, "container=-100 AND itemType=0", null, "position")) {
            List<String> stored = new ArrayList<>();
            while (c.moveToNext()) stored.add(c.getString(0));
            assertEquals(moved.flattenToShortString(), stored.get(6));
        }
    }

    @Test
    public void aDrawerAppHeldOverTheMoveToHomeBarIsDroppedOnTheHomeScreen() throws Exception {
        Launcher launcher = LauncherHost.start().get();
        Drawer drawer = openDrawer(launcher);
        ComponentName app = order(drawer).get(4);
        Finger finger = new Finger(drawer).longPress(iconOf(drawer, app));
        View bar = launcher.getMoveToHomeBar();
        assertEquals(View.VISIBLE, bar.getVisibility());

        finger.moveTo(bar, 600);
        assertFalse(drawer.isOpen());
        assertTrue(launcher.getDragController().isDragging());
        View layer = launcher.getDragLayer();
        finger.moveTo(layer.getWidth() / 2f, layer.getHeight() * 0.6f, 300).lift();

        ViewGroup page = (ViewGroup) Launcher.getWorkspaceOf(launcher).getChildAt(launcher.getCurrentScreen());
        boolean placed = false;
        for (int i = 0; i < page.getChildCount(); i++) {
            Object tag = page.getChildAt(i).getTag();
            placed |= tag instanceof HomeShortcutInfo && app.equals(((HomeShortcutInfo) tag).intent.getComponent());
        }
        assertTrue(placed);
        assertEquals(View.INVISIBLE, bar.getVisibility());
    }

    /** What an app's notification service broadcasts when its count of notifications changes. */
    private static void sendCount(Launcher launcher, ComponentName app, int count) {
        launcher.sendBroadcast(new Intent(LauncherApplication.NOTIFICATION_COUNT_ACTION)
                .putExtra("package_name", app.getPackageName())
                .putExtra("class_name", app.getClassName())
                .putExtra("notification_count", count));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    private static int badgePixels(View icon) {
        return pixels(icon, 0xffe53935);
    }

    /** How many pixels of the icon on the window's picture have the colour. */
    private static int pixels(View icon, int color) {
        View root = icon.getRootView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        int[] at = new int[2];
        icon.getLocationInWindow(at);
        int count = 0;
        for (int x = at[0]; x < at[0] + icon.getWidth(); x++) {
            for (int y = at[1]; y < at[1] + icon.getHeight(); y++) if (bitmap.getPixel(x, y) == color) count++;
        }
        return count;
    }

    @Test
    public void aNotificationCountBroadcastBadgesTheAppsDrawerIcon() throws Exception {
        Launcher launcher = LauncherHost.start().get();
        Drawer drawer = openDrawer(launcher);
        ComponentName app = order(drawer).get(1);
        View icon = iconOf(drawer, app);
        View other = iconOf(drawer, order(drawer).get(0));
        assertEquals(0, badgePixels(icon));

        sendCount(launcher, app, 3);
        assertEquals(Integer.valueOf(3), launcher.getModel().badgeCounts.get(app));
        assertNotEquals(null, launcher.getTimedEntry(app));
        assertTrue(badgePixels(icon) > 0);
        assertEquals(0, badgePixels(other));
    }

    /** The timed mark of a count stays for five runs of the launcher's timer task, then goes. */
    @Test
    public void theTimedMarkOfACountGoesWhenItsEntryRunsOut() throws Exception {
        Launcher launcher = LauncherHost.start().get();
        Drawer drawer = openDrawer(launcher);
        ComponentName app = order(drawer).get(1);
        View icon = iconOf(drawer, app);
        sendCount(launcher, app, 2);
        assertTrue(pixels(icon, 0xff43a047) > 0);

        ExpiryTask task = new ExpiryTask(launcher);
        for (int i = 0; i < 4; i++) task.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pixels(icon, 0xff43a047) > 0);
        task.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, launcher.getTimedEntry(app));
        assertEquals(0, pixels(icon, 0xff43a047));
        assertTrue(badgePixels(icon) > 0);
        task.run();
        assertEquals(null, Launcher.getTimer(launcher));
    }
}
