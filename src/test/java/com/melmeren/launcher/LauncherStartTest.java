package com.melmeren.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmeren.launcher.screens.Workspace;
import com.melmeren.launcher.start.LauncherHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.FavoritesContract;
import unnamed.HomeShortcutInfo;

/** The launcher's jobs, each from its start as the system starts it for HOME. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherStartTest {


    @Before
    public void installApps() throws Exception {
        LauncherHost.installDefaultWorkspaceApps();
    }

    private static Launcher start() throws Exception {
        return LauncherHost.start().get();
    }

    public static List<String> titlesOn(Launcher launcher, int screen) {
        ViewGroup page = (ViewGroup) Launcher.getWorkspaceOf(launcher).getChildAt(screen);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < page.getChildCount(); i++) {
            View child = page.getChildAt(i);
            if (child instanceof TextView) titles.add(((TextView) child).getText().toString());
        }
        return titles;
    }

    private static List<String> dockTitles(Launcher launcher) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            View slot = Launcher.getDockbar(launcher).getHotseatView(i);
            Object tag = slot.getTag();
            titles.add(tag instanceof HomeShortcutInfo ? String.valueOf(((HomeShortcutInfo) tag).getTitle()) : null);
        }
        return titles;
    }

    static View viewTitled(Launcher launcher, int screen, String title) {
        ViewGroup page = (ViewGroup) Launcher.getWorkspaceOf(launcher).getChildAt(screen);
        for (int i = 0; i < page.getChildCount(); i++) {
            View child = page.getChildAt(i);
            if (child instanceof TextView && title.contentEquals(((TextView) child).getText())) return child;
        }
        return null;
    }

    @Test
    public void homeScreenShowsTheDefaultShortcutsOnTheirScreensAndTheDock() throws Exception {
        Launcher launcher = start();
        assertEquals(Arrays.asList("Camera", "Settings", "Calendar"), titlesOn(launcher, 0));
        assertEquals(Arrays.asList("Email", "Alarm", "Maps"), titlesOn(launcher, 1));
        assertEquals(Arrays.asList("Phone", "Contacts", "Messaging", "Browser"), dockTitles(launcher));
    }

    @Test
    public void tapOnAShortcutStartsItsActivity() throws Exception {
        Launcher launcher = start();
        assertTrue(viewTitled(launcher, 0, "Settings").performClick());
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals("android.settings.SETTINGS", started.getAction());
    }

    @Test
    public void swipeMovesToTheNextScreenAndTheIndicatorFollows() throws Exception {
        Launcher launcher = start();
        Workspace workspace = Launcher.getWorkspaceOf(launcher);
        ViewGroup indicator = (ViewGroup) launcher.getHomeIndicator();
        Object selected = ((ImageView) indicator.getChildAt(0)).getDrawable();
        assertEquals(0, workspace.getCurrentScreen());

        long down = SystemClock.uptimeMillis();
        float y = workspace.getHeight() / 2f, x = workspace.getWidth() * 0.9f;
        workspace.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 8; i++) {
            x -= workspace.getWidth() * 0.1f;
            workspace.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        workspace.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);

        assertEquals(1, workspace.getCurrentScreen());
        assertSame(selected, ((ImageView) indicator.getChildAt(1)).getDrawable());
    }

    @Test
    public void afterARestartTheItemsAreReadBackFromTheProvider() throws Exception {
        Launcher launcher = start();
        // Only the provider knows of this change; the XML still names the shortcut.
        int deleted = launcher.getContentResolver().delete(FavoritesContract.getFavoritesUri(launcher, false),
                "intent LIKE ?", new String[] {"%android.settings.SETTINGS%"});
        assertEquals(1, deleted);
        Launcher restarted = LauncherHost.restart();
        assertEquals(Arrays.asList("Camera", "Calendar"), titlesOn(restarted, 0));
        assertNotNull(viewTitled(restarted, 1, "Maps"));
        assertFalse(titlesOn(restarted, 0).contains("Settings"));
    }
}
