package com.melmeren.launcher;

import static com.melmeren.launcher.LauncherStartTest.viewTitled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melmeren.launcher.screens.Workspace;
import com.melmeren.launcher.start.LauncherHost;
import com.melmeren.launcher.ui.dragdrop.DragLayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.FavoritesContract;
import unnamed.HomeShortcutInfo;
import unnamed.LauncherPreferences;

/** Drag and drop, delete and page effects on the home screen, from the real launcher's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeViewsJobsTest {

    @Before
    public void installApps() throws Exception {
        LauncherHost.installDefaultWorkspaceApps();
    }

    /** A touch event at screen point (x, y) for the drag layer (raw = screen, local = layer). */
    private static MotionEvent event(DragLayer layer, long down, long time, int action, float x, float y) {
        int[] at = new int[2];
        layer.getLocationOnScreen(at);
        MotionEvent ev = MotionEvent.obtain(down, time, action, x, y, 0);
        ev.offsetLocation(-at[0], -at[1]);
        return ev;
    }

    private static int[] centerOnScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new int[] {at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    /** Long-presses view, moves the finger to (toX, toY) in steps of stepMs and lifts it. */
    private static void drag(Launcher launcher, View view, float toX, float toY, long stepMs) {
        DragLayer layer = launcher.getDragLayerView();
        int[] from = centerOnScreen(view);
        long down = SystemClock.uptimeMillis();
        layer.dispatchTouchEvent(event(layer, down, down, MotionEvent.ACTION_DOWN, from[0], from[1]));
        assertTrue(view.performLongClick());
        assertTrue(launcher.getDragControllerRef().isDragging());
        for (int i = 1; i <= 10; i++) {
            float x = from[0] + (toX - from[0]) * i / 10, y = from[1] + (toY - from[1]) * i / 10;
            layer.dispatchTouchEvent(event(layer, down, down + stepMs * i, MotionEvent.ACTION_MOVE, x, y));
        }
        layer.dispatchTouchEvent(event(layer, down, down + stepMs * 11, MotionEvent.ACTION_UP, toX, toY));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    private static int[] storedCell(Launcher launcher, long id) {
        try (Cursor c = launcher.getContentResolver().query(FavoritesContract.getFavoritesUri(launcher, false),
                new String[] {"screen", "cellX", "cellY"}, "_id=?", new String[] {String.valueOf(id)}, null)) {
            return c != null && c.moveToFirst() ? new int[] {c.getInt(0), c.getInt(1), c.getInt(2)} : null;
        }
    }

    @Test
    public void dragMovesAShortcutToTheFreeCellUnderTheDropAndStoresIt() throws Exception {
        Launcher launcher = LauncherHost.start().get();
        Workspace workspace = Launcher.getWorkspaceOf(launcher);
        View camera = viewTitled(launcher, 0, "Camera");
        HomeShortcutInfo info = (HomeShortcutInfo) camera.getTag();
        ViewGroup page = (ViewGroup) workspace.getChildAt(0);
        int[] pageAt = new int[2];
        page.getLocationOnScreen(pageAt);
        // The bottom-right cell of the 4x4 page is free in the default workspace.
        View anyCell = camera;
        float toX = pageAt[0] + page.getWidth() - anyCell.getWidth() / 2f;
        float toY = pageAt[1] + page.getHeight() - anyCell.getHeight() / 2f - 10;

        drag(launcher, camera, toX, toY, 200);

        assertFalse(launcher.getDragControllerRef().isDragging());
        assertSame(page, camera.getParent());
        assertEquals(View.VISIBLE, camera.getVisibility());
        assertEquals(3, info.cellX);
        assertEquals(3, info.cellY);
        int[] stored = storedCell(launcher, info.id);
        assertNotNull(stored);
        assertEquals(3, stored[1]);
        assertEquals(3, stored[2]);
    }

    @Test
    public void dropOnTheDeleteZoneRemovesTheShortcutAndItsRow() throws Exception {
        Launcher launcher = LauncherHost.start().get();
        View settings = viewTitled(launcher, 0, "Settings");
        HomeShortcutInfo info = (HomeShortcutInfo) settings.getTag();
        View zone = launcher.getDeleteZone();
        // The zone slides in at the top once the drag starts; the finger goes there slowly.
        drag(launcher, settings, launcher.getDragLayerView().getWidth() / 2f, 5, 200);

        assertNull(viewTitled(launcher, 0, "Settings"));
        assertNull(storedCell(launcher, info.id));
        assertFalse(zone.isShown());
    }

    @Test
    public void aPageEffectDrawsTheSlidingPages() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putInt("pref_home_screen_transformation_type", 5).commit();
        LauncherPreferences.resetHomeTransformation();
        Launcher launcher = LauncherHost.start().get();
        Workspace workspace = Launcher.getWorkspaceOf(launcher);
        assertEquals(8, workspace.getTransitionEffectId());
        long down = SystemClock.uptimeMillis();
        float y = workspace.getHeight() / 2f, x = workspace.getWidth() * 0.9f;
        workspace.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            x -= workspace.getWidth() * 0.1f;
            workspace.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 100, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        assertTrue(workspace.isScrolling());
        Bitmap picture = Bitmap.createBitmap(workspace.getWidth(), workspace.getHeight(), Bitmap.Config.ARGB_8888);
        // Rotate draws no cells of its own: the sliding pages get its transformation.
        List<Matrix> transformations = new ArrayList<>();
        workspace.draw(new Canvas(picture) {
            @Override
            public void concat(Matrix matrix) {
                transformations.add(new Matrix(matrix));
                super.concat(matrix);
            }
        });
        assertTrue(transformations.stream().anyMatch(matrix -> !matrix.isIdentity()));
        workspace.dispatchTouchEvent(MotionEvent.obtain(down, down + 2000, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(0, workspace.getCurrentScreen());
    }

    @Test
    public void longPressOnAnEmptySpotOpensScreenEditModeAndItCloses() throws Exception {
        Launcher launcher = LauncherHost.start().get();
        Workspace workspace = Launcher.getWorkspaceOf(launcher);
        try {
            View page = workspace.getChildAt(workspace.getCurrentScreen());
            assertTrue(page.performLongClick());
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            assertTrue(Workspace.editMode);
            assertTrue(workspace.isInEditMode());
            assertEquals(Workspace.editScale, workspace.getScaleX(), 0f);
            assertTrue(launcher.findViewById(R.id.screen_edit_menu).isShown());

            workspace.closeScreenEdit(false);
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            assertFalse(Workspace.editMode);
            assertEquals(1f, workspace.getScaleX(), 0f);
        } finally {
            Workspace.editMode = false;
        }
    }

    @Test
    public void aSwipeBackFromTheFirstScreenWrapsToTheLastOne() throws Exception {
        // Looping between the first and the last screen is on by default.
        Launcher launcher = LauncherHost.start().get();
        Workspace workspace = Launcher.getWorkspaceOf(launcher);
        int last = workspace.getScreenCount() - 1;
        assertTrue(last > 0);
        long down = SystemClock.uptimeMillis();
        float y = workspace.getHeight() / 2f, x = workspace.getWidth() * 0.1f;
        workspace.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 8; i++) {
            x += workspace.getWidth() * 0.1f;
            workspace.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        workspace.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);

        assertEquals(last, workspace.getCurrentScreen());
        assertEquals(last * workspace.getWidth(), workspace.getScrollX());
        assertFalse(workspace.isScrolling());
    }
}
