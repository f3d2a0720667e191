package com.melmeren.launcher.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.melmeren.launcher.Launcher;
import com.melmeren.launcher.R;
import com.melmeren.launcher.drawer.apps.Drawer;
import com.melmeren.launcher.start.LauncherHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.LauncherPreferences;

/**
 * The drawer from the home screen: the drawer button opens it with the apps on its pages; its
 * dockbar's menu button lists Sort apps / New folder / Hide apps, and Sort apps asks for the
 * order; picking one sorts the drawer and closes the dialog; Back closes the drawer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DrawerStartTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    public static ListView popupList() {
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name);
            ListView list = findList(root);
            if (list != null) return list;
        }
        return null;
    }

    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    @Test
    public void drawerOpensWithItsAppsAndItsMenuSortsThem() throws Exception {
        LauncherHost.installDefaultWorkspaceApps();
        Launcher launcher = LauncherHost.start().get();
        Drawer drawer = Launcher.getDrawer(launcher);

        launcher.findViewById(R.id.icon_drawer_button).performClick();
        LauncherHost.waitForLoader(launcher);
        idle();
        assertTrue(drawer.isOpen());
        assertEquals(View.VISIBLE, drawer.getVisibility());
        ViewGroup page = (ViewGroup) drawer.getApps().getChildAt(0);
        assertTrue(page.getChildCount() > 0);

        launcher.findViewById(R.id.menu_button).performClick();
        idle();
        ListView list = popupList();
        assertNotNull(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.title)).getText().toString());
        }
        assertEquals(List.of("Sort apps", "New folder", "Hide apps"), rows);

        list.performItemClick(null, 0, 0);
        idle();
        assertFalse(list.isAttachedToWindow());
        android.app.Dialog sort = ShadowDialog.getLatestDialog();
        assertNotNull(sort);
        assertTrue(sort.isShowing());
        ListView choices = findList(sort.getWindow().getDecorView());
        // Row 2 is "installed, oldest first" = order type 3.
        choices.performItemClick(null, 2, 2);
        idle();
        assertFalse(sort.isShowing());
        assertEquals(3, LauncherPreferences.getAllAppsOrderType(launcher));

        launcher.onBackPressed();
        idle();
        assertFalse(drawer.isOpen());
    }
}
