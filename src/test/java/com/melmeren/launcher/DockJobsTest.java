package com.melmeren.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melmeren.launcher.screens.dockbar.DockbarHighQualitityImageView;
import com.melmeren.launcher.screens.dockbar.WorkspaceDockbar;
import com.melmeren.launcher.start.LauncherHost;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import unnamed.BackgroundExecutor;
import unnamed.FavoritesContract;
import unnamed.HomeShortcutInfo;
import unnamed.LauncherDb;

/** The dock's jobs: a tap starts the slot's activity; an emptied slot gets its default back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DockJobsTest {

    @Before
    public void installApps() throws Exception {
        LauncherHost.installDefaultWorkspaceApps();
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Lets the database writes queued on the background thread finish. */
    private static void waitForBackground() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        BackgroundExecutor.post(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long dockRowAt(Launcher launcher, int slot) {
        try (Cursor c = launcher.getContentResolver().query(FavoritesContract.getFavoritesUri(launcher, false),
                new String[] {"_id"}, "container=? AND cellX=?", new String[] {"-101", String.valueOf(slot)}, null)) {
            return c != null && c.moveToFirst() ? c.getLong(0) : -1;
        }
    }

    @Test
    public void tapOnADockSlotStartsItsActivity() throws Exception {
        Launcher launcher = LauncherHost.start().get();
        assertTrue(Launcher.getDockbar(launcher).getHotseatView(0).performClick());
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, started.getAction());
    }

    @Test
    public void restoreDefaultInTheEditDialogOfAnEmptiedSlotBringsBackItsDefaultShortcut() throws Exception {
        Launcher launcher = LauncherHost.start().get();
        WorkspaceDockbar dock = Launcher.getDockbar(launcher);
        DockbarHighQualitityImageView slot = dock.getHotseatView(2);
        LauncherDb.deleteItem(launcher, (HomeShortcutInfo) slot.getTag());
        dock.clearHotseatView(slot);
        waitForBackground();
        assertEquals(-1, dockRowAt(launcher, 2));

        assertTrue(slot.performLongClick());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        ListView list = findList(dialog.getWindow().getDecorView());
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 2, 2);
        waitForBackground();

        HomeShortcutInfo restored = (HomeShortcutInfo) slot.getTag();
        assertEquals("Messaging", String.valueOf(restored.getTitle()));
        assertEquals("vnd.android-dir/mms-sms", restored.intent.getType());
        assertTrue(dockRowAt(launcher, 2) > 0);
    }
}
