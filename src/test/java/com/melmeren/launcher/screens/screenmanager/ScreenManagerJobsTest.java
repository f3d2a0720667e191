package com.melmeren.launcher.screens.screenmanager;

import static com.melmeren.launcher.LauncherStartTest.titlesOn;
import static com.melmeren.launcher.drawer.ScreenPreviewsJobsTest.centerIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melmeren.launcher.Launcher;
import com.melmeren.launcher.screens.Workspace;
import com.melmeren.launcher.start.LauncherHost;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import unnamed.PreviewItemView;
import unnamed.ViewIds;

/** The screen manager, opened with the Menu key on the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreenManagerJobsTest {

    private ActivityController<Launcher> controller;

    @Before
    public void start() throws Exception {
        LauncherHost.installDefaultWorkspaceApps();
        controller = LauncherHost.start();
    }

    private static ScreenManagerLayout openManager(Launcher launcher) {
        launcher.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        ScreenManagerLayout manager = null;
        ViewGroup dragLayer = launcher.getDragLayer();
        for (int i = 0; i < dragLayer.getChildCount(); i++) {
            if (dragLayer.getChildAt(i) instanceof ScreenManagerLayout) {
                manager = (ScreenManagerLayout) dragLayer.getChildAt(i);
            }
        }
        return manager;
    }

    private static void touch(View target, int action, float x, float y, long down, long at) {
        target.dispatchTouchEvent(MotionEvent.obtain(down, at, action, x, y, 0));
    }

    @Test
    public void menuOpensAThumbnailPerScreenAndDraggingOneReordersTheScreens() throws Exception {
        Launcher launcher = controller.get();
        Workspace workspace = Launcher.getWorkspaceOf(launcher);
        List<String> first = titlesOn(launcher, 0);
        List<String> second = titlesOn(launcher, 1);
        int screens = workspace.getChildCount();

        ScreenManagerLayout manager = openManager(launcher);
        assertNotNull(manager);
        assertTrue(launcher.isScreenManagerShown());
        ScreensPreviewGridView grid = manager.screenController.getPreviewGrid(0);
        int thumbnails = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (!((PreviewItemView) grid.getChildAt(i)).isDragging()) thumbnails++;
        }
        assertEquals(screens, thumbnails);

        // Press on the first thumbnail until the long press picks it up, drag it onto the
        // second and let go.
        View layer = launcher.getDragLayer();
        float[] from = centerIn(layer, grid.getChildView(0));
        float[] to = centerIn(layer, grid.getChildView(1));
        long down = SystemClock.uptimeMillis();
        touch(layer, MotionEvent.ACTION_DOWN, from[0], from[1], down, down);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(launcher.getDragController().isDragging());
        float x = to[0], y = to[1];
        for (int i = 1; i <= 4; i++) {
            touch(layer, MotionEvent.ACTION_MOVE, from[0] + (x - from[0]) * i / 4, from[1] + (y - from[1]) * i / 4,
                    down, down + 1000 + i * 20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        touch(layer, MotionEvent.ACTION_UP, x, y, down, down + 1200);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        assertEquals(second, titlesOn(launcher, 0));
        assertEquals(first, titlesOn(launcher, 1));

        // Back leaves the manager for the home screen.
        manager.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(launcher.isScreenManagerShown());
    }

    /** Back leaves the manager on the screen it was opened from, not on the last one. */
    @Test
    public void backLeavesTheManagerOnTheScreenItWasOpenedFrom() throws Exception {
        Launcher launcher = controller.get();
        ScreenManagerLayout manager = openManager(launcher);
        manager.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, Launcher.getWorkspaceOf(launcher).getCurrentScreen());
    }

    @Test
    public void anEmptyScreenIsDeletedAtOnceButOneWithItemsAsksFirstAndItsNeighbourMovesUp() throws Exception {
        Launcher launcher = controller.get();
        Workspace workspace = Launcher.getWorkspaceOf(launcher);
        int screens = workspace.getChildCount();
        ScreenManagerLayout manager = openManager(launcher);
        ScreensPreviewGridView grid = manager.screenController.getPreviewGrid(0);

        // The cell after the last thumbnail adds an empty screen.
        PreviewItemView add = grid.getChildView(screens);
        assertTrue(add.isDragging());
        add.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(screens + 1, workspace.getChildCount());

        grid.getChildView(screens).findViewById(com.melmeren.launcher.R.id.screen_delete_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(screens, workspace.getChildCount());
        assertNull(ShadowDialog.getLatestDialog());

        List<String> second = titlesOn(launcher, 1);
        grid.getChildView(0).findViewById(com.melmeren.launcher.R.id.screen_delete_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(screens, workspace.getChildCount());

        // OK deletes the first screen; its neighbour's items are on the first page, also after a
        // restart.
        ShadowDialog.getLatestDialog().findViewById(ViewIds.button_positive).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(screens - 1, workspace.getChildCount());
        assertEquals(second, titlesOn(launcher, 0));
        launcher = LauncherHost.restart();
        assertEquals(second, titlesOn(launcher, 0));
    }
}
