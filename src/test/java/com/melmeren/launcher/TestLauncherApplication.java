package com.melmeren.launcher;

import com.melmeren.launcher.start.LauncherHost;
import com.melmeren.launcher.theme.model.Theme;

import java.io.File;
import java.lang.reflect.Method;

import org.robolectric.TestLifecycleApplication;

import unnamed.CompressionSettings;
import unnamed.FileUtils2;

/**
 * The application Robolectric runs in tests instead of LauncherApplication (it looks for this
 * "Test" name beside the manifest's class). After each test it ends the launchers the test
 * started. The launcher's background thread is one for the whole test run: then this lets it
 * finish what the test queued (the application's own first load included, and what that work
 * queued in turn), so none of it runs on in the next test's world, where a failure would end the
 * thread for every later test. The current theme's name, which the process keeps once read, is
 * dropped too, so each test starts on its own settings' theme as a new process would, and the
 * launcher's folder on the external storage (fixed by the first test) is emptied, as each test's
 * device has storage of its own.
 */
public class TestLauncherApplication extends LauncherApplication implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        LauncherHost.finishLaunchers();
        try {
            LauncherHost.waitForLoader(null);
            LauncherHost.waitForLoader(null);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        Theme.clearCache();
        FileUtils2.delete(new File(CompressionSettings.LAUNCHER_DIR));
    }
}
