package com.melmeren.launcher;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Handler;

import java.lang.ref.WeakReference;

import unnamed.AppCore;
import unnamed.I18nApplication;
import unnamed.IconRenderer;
import unnamed.LauncherCallbacks;
import unnamed.MainThreadQueue;

/**
 * The launcher process: owns the model, its main thread queue, and the package broadcasts the
 * model follows.
 */
public class LauncherApplication extends Application implements I18nApplication {

    public static final String NOTIFICATION_COUNT_ACTION = "com.melmeren.launcher.action.NOTIFICATION_COUNT";
    public static final String NOTIFICATION_CLEAR_ACTION = "com.melmeren.launcher.action.NOTIFICATION_CLEAR";

    public static boolean pressAnimationEnabled = true;

    private static LauncherApplication instance;

    private MainThreadQueue mainThreadQueue;
    private LauncherModel model;
    private ThemeManager themeManager;

    /**
     * Refreshes the applied theme; none is installed unless a theme engine sets one.
     */
    public interface ThemeManager {
        void refresh(Context context, Handler handler);
    }

    public static LauncherApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static ThemeManager getThemeManager(LauncherApplication application) {
        return application.themeManager;
    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        mainThreadQueue = new MainThreadQueue();
        AppCore appCore = AppCore.getInstance(this);
        model = new LauncherModelNormal(this, appCore, mainThreadQueue);

        IntentFilter filter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
        filter.addAction("android.intent.action.PACKAGE_REMOVED");
        filter.addAction("android.intent.action.PACKAGE_CHANGED");
        filter.addDataScheme("package");
        registerReceiver(model, filter);

        filter = new IntentFilter("android.intent.action.EXTERNAL_APPLICATIONS_AVAILABLE");
        filter.addAction("android.intent.action.EXTERNAL_APPLICATIONS_UNAVAILABLE");
        filter.addAction(NOTIFICATION_COUNT_ACTION);
        filter.addAction(NOTIFICATION_CLEAR_ACTION);
        filter.addAction("theme_zip_removed");
        registerReceiver(model, filter);
    }

    @Override
    public Typeface createTypeface(Context context) {
        return IconRenderer.getTypeface(context);
    }

    public LauncherModel getModel() {
        return model;
    }

    public MainThreadQueue getMainThreadQueue() {
        return mainThreadQueue;
    }

    public WeakReference<LauncherCallbacks> getCallbacksRef() {
        return model.callbacks;
    }
}
