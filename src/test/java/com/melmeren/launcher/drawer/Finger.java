package com.melmeren.launcher.drawer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowView;

/**
 * A finger on the launcher's window: events go in through the window's input pipeline, as the
 * touch screen's do, so the window is in touch mode and a held press becomes a long press.
 * Tests that use it run in Robolectric's native graphics mode, which real drawing needs.
 */
final class Finger {
    private final View window;
    private long down;
    private float x;
    private float y;

    Finger(View anyViewInWindow) {
        window = anyViewInWindow.getRootView();
    }

    private void send(int action) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        window.getViewRootImpl().dispatchInputEvent(event);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the given time pass on the screen. Robolectric is told to draw the window and run view
     * animations as a device does, so that a folder's parts slide to their end.
     */
    static void frames(View anyViewInWindow, long millis) {
        ShadowView.setUseRealViewAnimations(true);
        ShadowView.setUseRealDrawTraversals(true);
        for (long t = 0; t < millis; t += 100) shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Window coordinates of the view's centre. */
    static float[] centerOf(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new float[] {at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }

    /** Puts the finger down on the view and holds it there past the long-press time. */
    Finger longPress(View view) {
        float[] at = centerOf(view);
        x = at[0];
        y = at[1];
        down = SystemClock.uptimeMillis();
        send(MotionEvent.ACTION_DOWN);
        frames(window, 1000);
        return this;
    }

    /** Moves the held finger in steps to the point, waiting the given time there. */
    Finger moveTo(float toX, float toY, long holdMillis) {
        float fromX = x;
        float fromY = y;
        for (int i = 1; i <= 5; i++) {
            x = fromX + (toX - fromX) * i / 5;
            y = fromY + (toY - fromY) * i / 5;
            send(MotionEvent.ACTION_MOVE);
            frames(window, 100);
        }
        frames(window, holdMillis);
        send(MotionEvent.ACTION_MOVE);
        return this;
    }

    Finger moveTo(View view, long holdMillis) {
        float[] at = centerOf(view);
        return moveTo(at[0], at[1], holdMillis);
    }

    void lift() {
        send(MotionEvent.ACTION_UP);
        frames(window, 1000);
    }
}
