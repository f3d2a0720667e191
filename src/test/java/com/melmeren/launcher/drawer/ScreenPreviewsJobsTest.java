package com.melmeren.launcher.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmeren.launcher.Launcher;
import com.melmeren.launcher.R;
import com.melmeren.launcher.drawer.apps.Drawer;
import com.melmeren.launcher.start.LauncherHost;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import unnamed.DrawerAppItemInfo;

/** Dragging an app out of the drawer shows a thumbnail per home screen to drop it on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreenPreviewsJobsTest {

    private ActivityController<Launcher> controller;

    public static float[] centerIn(View layer, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int[] origin = new int[2];
        layer.getLocationInWindow(origin);
        return new float[] {at[0] - origin[0] + view.getWidth() / 2f, at[1] - origin[1] + view.getHeight() / 2f};
    }

    private static List<Object> tagsOn(Launcher launcher, int screen) {
        ViewGroup page = (ViewGroup) Launcher.getWorkspaceOf(launcher).getChildAt(screen);
        List<Object> tags = new ArrayList<>();
        for (int i = 0; i < page.getChildCount(); i++) tags.add(page.getChildAt(i).getTag());
        return tags;
    }

    @Test
    public void anAppDroppedOnTheSecondThumbnailLandsOnTheSecondScreen() throws Exception {
        LauncherHost.installDefaultWorkspaceApps();
        controller = LauncherHost.start();
        Launcher launcher = controller.get();
        Drawer drawer = Launcher.getDrawer(launcher);
        launcher.findViewById(R.id.icon_drawer_button).performClick();
        LauncherHost.waitForLoader(launcher);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        ViewGroup page = (ViewGroup) drawer.getApps().getChildAt(0);
        View app = page.getChildAt(0);
        String title = String.valueOf(((DrawerAppItemInfo) app.getTag()).getTitle());
        int before = tagsOn(launcher, 1).size();

        View layer = launcher.getDragLayer();
        float[] from = centerIn(layer, app);
        long down = SystemClock.uptimeMillis();
        layer.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // The drawer hands a long press on an icon to its long-click handler.
        assertTrue(drawer.getApps().onLongClick(app));
        assertTrue(launcher.getDragController().isDragging());
        ScreenPreviewsController previews = launcher.getPreviewsPanel();
        assertEquals(View.VISIBLE, previews.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        ViewGroup grid = (ViewGroup) previews.findViewById(R.id.gridSlideView);
        View second = findThumbnail(grid, 1);
        assertNotNull(second);
        float[] to = centerIn(layer, second);
        for (int i = 1; i <= 4; i++) {
            layer.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000 + i * 20, MotionEvent.ACTION_MOVE,
                    from[0] + (to[0] - from[0]) * i / 4, from[1] + (to[1] - from[1]) * i / 4, 0));
        }
        layer.dispatchTouchEvent(MotionEvent.obtain(down, down + 1200, MotionEvent.ACTION_UP, to[0], to[1], 0));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        List<Object> after = tagsOn(launcher, 1);
        assertEquals(before + 1, after.size());
        List<String> titles = new ArrayList<>();
        for (View v : children((ViewGroup) Launcher.getWorkspaceOf(launcher).getChildAt(1))) {
            if (v instanceof TextView) titles.add(((TextView) v).getText().toString());
        }
        assertTrue(titles.contains(title));
        assertEquals(View.GONE, previews.getVisibility());
    }

    private static List<View> children(ViewGroup group) {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) views.add(group.getChildAt(i));
        return views;
    }

    /** The index-th screen thumbnail shown in the previews' grid (pages hold cells in order). */
    private static View findThumbnail(ViewGroup grid, int index) {
        List<View> icons = new ArrayList<>();
        collect(grid, icons);
        return index < icons.size() ? icons.get(index) : null;
    }

    private static void collect(ViewGroup group, List<View> icons) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof com.melmeren.launcher.screens.screenedit.ScreenEditIcon) icons.add(child);
            else if (child instanceof ViewGroup) collect((ViewGroup) child, icons);
        }
    }
}
