package com.melmeren.launcher;

import static net.melmeren.launcher.widget.clockweather.ClockWeatherWidgetTest.findText;
import static net.melmeren.launcher.widget.clockweather.ClockWeatherWidgetTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melmeren.launcher.screens.Workspace;
import com.melmeren.launcher.start.LauncherHost;
import com.melmeren.launcher.widget.PluginWidgetView;
import com.melmeren.launcher.widget.WidgetView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import unnamed.ItemInfo;
import unnamed.LauncherPreferences;
import unnamed.WidgetViewInfo;

/** Page effects chosen from outside, plugin widgets added through their skin screen, the ad code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SkinWidgetAdEffectJobsTest {


    @Before
    public void installApps() throws Exception {
        LauncherHost.installDefaultWorkspaceApps();
        LauncherPreferences.resetHomeTransformation();
    }

    private static ActivityController<Launcher> start() throws Exception {
        return LauncherHost.start();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    @Test
    public void anEffectAppliedByItsBroadcastIsUsedByTheNextSwipe() throws Exception {
        Launcher launcher = start().get();
        Workspace workspace = Launcher.getWorkspaceOf(launcher);
        assertEquals(0, workspace.getTransitionEffectId());
        // The theme screen stores the page-slide-down effect (index 6) and tells the launcher.
        PreferenceManager.getDefaultSharedPreferences(launcher).edit()
                .putInt("pref_home_screen_transformation_type", 6).commit();
        launcher.sendBroadcast(new Intent("theme_effect_preview_apply_inform")
                .putExtra("theme_effect_type", "pref_home_screen_transformation_type"));
        idle(100);

        long down = SystemClock.uptimeMillis();
        float y = workspace.getHeight() / 2f, x = workspace.getWidth() * 0.9f;
        workspace.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        workspace.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, x / 2, y, 0));
        assertEquals(9, workspace.getTransitionEffectId());
        workspace.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x / 2, y, 0));
    }

    @Test
    public void aSkinScreensResultPlacesTheWidgetOnTheFreeAreaItWasSentOrOnAFreeScreen() throws Exception {
        // A plugin widget package (built from src/test/plugin) whose widget has a skin screen.
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = "net.melmeren.launcher.widget.sample";
        plugin.applicationInfo = new ApplicationInfo();
        plugin.applicationInfo.packageName = plugin.packageName;
        plugin.applicationInfo.sourceDir = new File("target/test-plugin.apk").getAbsolutePath();
        plugin.applicationInfo.publicSourceDir = plugin.applicationInfo.sourceDir;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(plugin);
        Launcher launcher = start().get();
        Workspace workspace = Launcher.getWorkspaceOf(launcher);
        ShadowActivity shadow = shadowOf(launcher);
        ShadowActivity.IntentForResult first, second;
        try {
            // Screen edit (long press on the page) → widgets tab → the sample widget, twice.
            assertTrue(workspace.getChildAt(0).performLongClick());
            idle(1000);
            assertTrue(launcher.findViewById(R.id.tab2).performClick());
            View menu = launcher.findViewById(R.id.screen_edit_menu);
            waitFor(() -> findText(menu, "Sample widget") != null);
            View item = findText(menu, "Sample widget");
            while (!item.isClickable()) item = (View) item.getParent();
            assertTrue(item.performClick());
            first = shadow.getNextStartedActivityForResult();
            assertTrue(item.performClick());
            second = shadow.getNextStartedActivityForResult();
        } finally {
            Workspace.editMode = false;
        }
        assertEquals(10, first.requestCode);
        assertEquals(plugin.packageName + ".skin.SkinOverview", first.intent.getComponent().getClassName());

        // The skin screen answers with the extras it was sent: the free area that the launcher
        // found for the widget's span on the shown screen.
        int[] sent = first.intent.getIntArrayExtra("add_item_position").clone();
        shadow.receiveResult(first.intent, Activity.RESULT_OK, new Intent().putExtras(first.intent));
        idle(500);
        WidgetView placed = Launcher.getWidgetViews(launcher).get(0);
        WidgetViewInfo info = (WidgetViewInfo) placed.getInfo();
        assertTrue(placed instanceof PluginWidgetView);
        assertEquals(first.intent.getIntExtra("add_item_type", -1), info.screen);
        assertEquals(sent[0], info.cellX);
        assertEquals(sent[1], info.cellY);
        assertSame(workspace.getChildAt(info.screen), placed.getParent());
        assertFalse(overlapsAnother(workspace, info));
        assertEquals(launcher.getString(R.string.homescreen_added_for_app_alert), ShadowToast.getTextOfLatestToast());

        // Without a position: the first free cell of the first screen with room, from the shown one.
        Intent noPosition = new Intent().putExtras(second.intent);
        noPosition.removeExtra("add_item_position");
        shadow.receiveResult(second.intent, Activity.RESULT_OK, noPosition);
        idle(500);
        WidgetView other = Launcher.getWidgetViews(launcher).get(1);
        assertSame(workspace.getChildAt(other.getInfo().screen), other.getParent());
        assertFalse(overlapsAnother(workspace, other.getInfo()));
    }

    /** Whether another item on the item's page takes one of its cells. */
    private static boolean overlapsAnother(Workspace workspace, ItemInfo item) {
        ViewGroup page = (ViewGroup) workspace.getChildAt(item.screen);
        for (int i = 0; i < page.getChildCount(); i++) {
            ItemInfo o = (ItemInfo) page.getChildAt(i).getTag();
            if (o != item && o.cellX < item.cellX + item.spanX && item.cellX < o.cellX + o.spanX
                    && o.cellY < item.cellY + item.spanY && item.cellY < o.cellY + o.spanY) return true;
        }
        return false;
    }

    @Test
    public void resumingTheLauncherRunsTheAdCodeWithoutAnAd() throws Exception {
        ActivityController<Launcher> controller = start();
        Launcher launcher = controller.get();
        controller.pause();
        idle(100);
        Launcher.setSavedTime(launcher, 0);
        controller.resume();
        idle(100);

        assertTrue(Launcher.getSavedTime(launcher) > 0);
        assertNotNull(Launcher.getInterstitialAd(launcher));
        View container = Launcher.getAdContainer(launcher);
        assertSame(container, Launcher.getAdView(launcher).getParent());
        assertTrue(container.hasOnClickListeners());
        assertEquals(View.INVISIBLE, container.getVisibility());
    }
}
