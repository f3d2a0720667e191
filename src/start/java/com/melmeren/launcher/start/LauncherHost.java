package com.melmeren.launcher.start;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.melmeren.launcher.Launcher;
import com.melmeren.launcher.LauncherApplication;
import com.melmeren.launcher.LauncherModel;
import com.melmeren.launcher.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.xmlpull.v1.XmlPullParser;

import unnamed.BackgroundExecutor;

/**
 * The host of the launcher here: Robolectric plays the device. It installs the apps that the
 * default workspace names, starts the real Launcher with a HOME intent, lets its loader finish,
 * saves a picture of the window to target/launcher-start.png and prints what was bound.
 * Run: mvn -B test -Dtest=LauncherHost -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherHost {

    /**
     * Installs one ordinary app for every shortcut of the default workspace: an activity whose
     * intent filter answers the shortcut's action, data and type, as the apps of a device would.
     */
    public static void installDefaultWorkspaceApps() throws Exception {
        XmlResourceParser parser = RuntimeEnvironment.getApplication().getResources().getXml(R.xml.default_workspace);
        int n = 0;
        for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            if (type != XmlPullParser.START_TAG || !"shortcut".equals(parser.getName())) continue;
            IntentFilter filter = new IntentFilter();
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            for (int i = 0; i < parser.getAttributeCount(); i++) {
                String name = parser.getAttributeName(i);
                String value = parser.getAttributeValue(i);
                if ("action".equals(name)) filter.addAction(value);
                else if ("category".equals(name)) filter.addCategory(value);
                else if ("type".equals(name)) filter.addDataType(value);
                else if ("uri".equals(name)) filter.addDataScheme(Uri.parse(value).getScheme());
            }
            installApp(new ComponentName("org.example.app" + (n++), "org.example.MainActivity"), filter);
        }
    }

    public static void installApp(ComponentName component, IntentFilter filter) {
        android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = component.getPackageName();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = component.getPackageName();
        info.applicationInfo.uid = android.os.Process.FIRST_APPLICATION_UID;
        shadowOf(pm).installPackage(info);
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = component.getPackageName();
        activity.name = component.getClassName();
        activity.applicationInfo = info.applicationInfo;
        activity.exported = true;
        shadowOf(pm).addOrUpdateActivity(activity);
        shadowOf(pm).addIntentFilterForActivity(component, filter);
    }

    /** The launchers started since the last finishLaunchers. */
    private static final List<ActivityController<Launcher>> started = new ArrayList<>();

    /** Starts the real Launcher as the system would for HOME and waits for its loader. */
    public static ActivityController<Launcher> start() throws Exception {
        LauncherModel model = ((LauncherApplication) RuntimeEnvironment.getApplication()).getModel();
        Object previous = model.loader;
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class, home).setup();
        waitForLoader(model, previous);
        started.add(controller);
        return controller;
    }

    /** Ends the launchers started so far, as leaving the home screen for good does (after each test). */
    public static void finishLaunchers() {
        for (ActivityController<Launcher> controller : started) {
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        started.clear();
    }

    /** The launcher ended for good and started anew: what it shows comes back from its provider. */
    public static Launcher restart() throws Exception {
        finishLaunchers();
        return start().get();
    }

    /**
     * Runs the main looper until the launcher's background thread has worked through everything
     * queued so far (a load that was just started included) and its binds have run.
     */
    public static void waitForLoader(Launcher launcher) throws InterruptedException {
        AtomicBoolean reached = new AtomicBoolean();
        BackgroundExecutor.post(() -> reached.set(true));
        long deadline = System.currentTimeMillis() + 20000;
        while (!reached.get() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitForLoader(LauncherModel model, Object previous) throws InterruptedException {
        // The loader works on its own thread and hands each batch to the main thread.
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            if (model.loader != null && model.loader != previous && model.loader.getFinished()) break;
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        installDefaultWorkspaceApps();
        ActivityController<Launcher> controller = start();
        Launcher launcher = controller.get();
        try {
        View root = launcher.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The device's wallpaper, which the launcher's window lets show through.
        canvas.drawColor(0xFF263238);
        root.draw(canvas);
        File out = new File("target/launcher-start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Window picture: " + out.getAbsolutePath());
        ViewGroup workspace = Launcher.getWorkspaceOf(launcher);
        System.out.println("Screens: " + workspace.getChildCount() + ", current: " + launcher.getCurrentScreen());
        for (int s = 0; s < workspace.getChildCount(); s++) {
            ViewGroup page = (ViewGroup) workspace.getChildAt(s);
            for (int i = 0; i < page.getChildCount(); i++) {
                System.out.println("  screen " + s + ": " + page.getChildAt(i).getTag());
            }
        }
        ViewGroup dock = Launcher.getDockbar(launcher);
        for (int i = 0; i < dock.getChildCount(); i++) {
            Object tag = dock.getChildAt(i).getTag();
            if (tag != null) System.out.println("  dock: " + tag);
        }
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
