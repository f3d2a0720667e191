package com.melmeren.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.TestLifecycleApplication;

import unnamed.BackgroundExecutor;

/**
 * The application Robolectric runs in tests instead of LauncherApplication (it looks for this
 * "Test" name beside the manifest's class). The launcher's background thread is one for the whole
 * test run: after each test this lets it finish what the test queued (the application's own first
 * load included), so none of that work runs on in the next test's world, where a failure would
 * end the thread for every later test.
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
        for (int round = 0; round < 2; round++) {
            AtomicBoolean reached = new AtomicBoolean();
            BackgroundExecutor.post(() -> reached.set(true));
            long deadline = System.currentTimeMillis() + 20000;
            while (!reached.get() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
