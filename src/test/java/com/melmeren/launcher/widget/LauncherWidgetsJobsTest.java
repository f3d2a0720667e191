package com.melmeren.launcher.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.melmeren.launcher.drawer.DrawerJobsTest.iconOf;
import static com.melmeren.launcher.drawer.DrawerJobsTest.openDrawer;
import static net.melmeren.launcher.widget.clockweather.ClockWeatherWidgetTest.find;
import static net.melmeren.launcher.widget.clockweather.ClockWeatherWidgetTest.placeWidget;
import static net.melmeren.launcher.widget.clockweather.ClockWeatherWidgetTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melmeren.launcher.Launcher;
import com.melmeren.launcher.R;
import com.melmeren.launcher.component.choiceapps.AppListExMultiple;
import com.melmeren.launcher.component.choiceapps.appsview.PagedAppsScrollView;
import com.melmeren.launcher.start.LauncherHost;
import com.melmeren.launcher.support.settings.WidgetSettingsActivity;
import com.melmeren.launcher.widget.taskmanager.TaskManagerReceiver;
import com.melmeren.launcher.widget.taskmanager.TaskManagerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.melmeren.launcher.widget.clockweather.IntegrateClockWeatherView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import unnamed.LauncherItem;
import unnamed.WhiteListStore;

/**
 * The launcher's own widgets from its start: kept across a restart, the task manager's clean and
 * its white list (a theme's clock-weather skin: ClockWeatherWidgetTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = LauncherWidgetsJobsTest.KillRecorder.class)
public class LauncherWidgetsJobsTest {

    /** Keeps every package the clean closes; the package manager's order of packages varies. */
    @Implements(ActivityManager.class)
    public static class KillRecorder extends ShadowActivityManager {
        static final List<String> killed = Collections.synchronizedList(new ArrayList<>());

        @Implementation
        @Override
        protected void killBackgroundProcesses(String packageName) {
            killed.add(packageName);
            super.killBackgroundProcesses(packageName);
        }
    }


    @Before
    public void installApps() throws Exception {
        KillRecorder.killed.clear();
        LauncherHost.installDefaultWorkspaceApps();
    }

    private static Launcher start() throws Exception {
        return LauncherHost.start().get();
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** An app with the flags of an ordinary installed app and the given uid. */
    private static void installBackgroundApp(String packageName, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        info.applicationInfo.flags = ApplicationInfo.FLAG_HAS_CODE | ApplicationInfo.FLAG_ALLOW_CLEAR_USER_DATA
                | ApplicationInfo.FLAG_ALLOW_BACKUP;
        shadowOf(context().getPackageManager()).installPackage(info);
    }

    private static List<Intent> broadcasts(String action) {
        List<Intent> found = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) found.add(intent);
        }
        return found;
    }

    @Test
    public void placedClockWeatherAndTaskManagerAreShownAgainAfterARestart() throws Exception {
        Launcher launcher = start();
        placeWidget(launcher, R.string.clockweather_integrate_name, IntegrateClockWeatherView.class);
        placeWidget(launcher, R.string.taskmanager_name, TaskManagerView.class);
        View workspace = Launcher.getWorkspaceOf(LauncherHost.restart());
        assertNotNull(find(workspace, IntegrateClockWeatherView.class));
        assertNotNull(find(workspace, TaskManagerView.class));
    }

    @Test
    public void aTapOnTheTaskManagerClosesTheBackgroundAppsButTheWhiteListedAndSystemOnes() throws Exception {
        installBackgroundApp("org.example.closed", 10123);
        installBackgroundApp("org.example.kept", 10124);
        installBackgroundApp("org.example.system", android.os.Process.SYSTEM_UID);
        WhiteListStore.saveWhiteList(context(), Collections.singletonList(
                new Intent().setComponent(new ComponentName("org.example.kept", "org.example.kept.Main"))));
        ActivityManager am = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 500L << 20;
        shadowOf(am).setMemoryInfo(memory);
        Launcher launcher = start();
        TaskManagerView taskManager = placeWidget(launcher, R.string.taskmanager_name, TaskManagerView.class);

        assertTrue(taskManager.performClick());
        // The closed app's memory comes back once the clean (on its own thread) has closed it.
        for (int i = 0; i < 1000 && !KillRecorder.killed.contains("org.example.closed"); i++) Thread.sleep(10);
        memory.availMem = 700L << 20;
        shadowOf(am).setMemoryInfo(memory);
        assertTrue(waitFor(() -> broadcasts("com.melmeren.launcher.taskmanager.REFRESH").size() == 1));
        assertTrue(KillRecorder.killed.contains("org.example.closed"));
        assertFalse(KillRecorder.killed.contains("org.example.kept"));
        assertFalse(KillRecorder.killed.contains("org.example.system"));
        Intent refresh = broadcasts("com.melmeren.launcher.taskmanager.REFRESH").get(0);
        assertEquals("200.0MB", refresh.getStringExtra("taskmanager_free_memory"));

        // A clean asked for from outside, through the declared receiver.
        launcher.sendBroadcast(new Intent().setComponent(new ComponentName(launcher, TaskManagerReceiver.class)));
        assertTrue(waitFor(() -> broadcasts("com.melmeren.launcher.taskmanager.REFRESH").size() == 2));
    }

    @Test
    public void theWhiteListsDrawerEntryKeepsThePickedAppsRunningThroughTheClean() throws Exception {
        IntentFilter launchable = new IntentFilter(Intent.ACTION_MAIN);
        launchable.addCategory(Intent.CATEGORY_LAUNCHER);
        for (String name : new String[] {"kept", "also.kept", "closed"}) {
            LauncherHost.installApp(new ComponentName("org.example." + name, "org.example.Main"), launchable);
        }
        Launcher launcher = start();

        // The white list's entry in the drawer starts its screen.
        View entry = iconOf(openDrawer(launcher), new ComponentName(launcher, WidgetSettingsActivity.class));
        assertTrue(entry.performClick());
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(WidgetSettingsActivity.class.getName(), started.getComponent().getClassName());
        WidgetSettingsActivity settings = Robolectric.buildActivity(WidgetSettingsActivity.class, started).setup().get();
        ListView list = settings.getListView();
        View whiteList = list.getAdapter().getView(0, null, list);
        assertEquals(settings.getString(R.string.taskmanager_white_list_title),
                ((TextView) whiteList.findViewById(android.R.id.title)).getText().toString());
        assertTrue(list.performItemClick(whiteList, 0, 0));

        // The chooser: two apps ticked, then OK.
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(AppListExMultiple.class.getName(), open.getComponent().getClassName());
        AppListExMultiple chooser = Robolectric.buildActivity(AppListExMultiple.class, open).setup().get();
        PagedAppsScrollView pages = (PagedAppsScrollView) chooser.findViewById(R.id.list);
        assertTrue(waitFor(() -> pages.getChildCount() > 0 && ((ViewGroup) pages.getChildAt(0)).getChildCount() > 0));
        for (int p = 0; p < pages.getChildCount(); p++) {
            ViewGroup page = (ViewGroup) pages.getChildAt(p);
            for (int i = 0; i < page.getChildCount(); i++) {
                String app = ((LauncherItem) page.getChildAt(i).getTag()).getIntent().getComponent().getPackageName();
                if (app.endsWith("kept")) assertTrue(page.getChildAt(i).performClick());
            }
        }
        assertTrue(chooser.findViewById(R.id.ok).performClick());
        assertTrue(chooser.isFinishing());

        // The task manager's clean closes the other app and leaves the two picked ones running.
        launcher.onBackPressed();
        TaskManagerView taskManager = placeWidget(launcher, R.string.taskmanager_name, TaskManagerView.class);
        assertTrue(taskManager.performClick());
        for (int i = 0; i < 1000 && !KillRecorder.killed.contains("org.example.closed"); i++) Thread.sleep(10);
        assertTrue(KillRecorder.killed.contains("org.example.closed"));
        assertFalse(KillRecorder.killed.contains("org.example.kept"));
        assertFalse(KillRecorder.killed.contains("org.example.also.kept"));
    }
}
