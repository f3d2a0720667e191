/*
 * Hosts an app widget for the launcher, supplies its own error layout, and decides when the parent
 * takes touches away from the widget. A touch-down posts a LongPressChecker after the system
 * long-press timeout, and up or cancel removes it. Once interceptPending has been set, for
 * instance through setInterceptPending, the next call to onInterceptTouchEvent steals the gesture
 * once and clears the flag.
 */
package com.melmeren.launcher.widget;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.melmeren.launcher.R;
import com.melmeren.launcher.screens.Workspace;

import unnamed.LongPressChecker;

public class LauncherAppWidgetHostView extends AppWidgetHostView {
    private LayoutInflater inflater;
    /**
     * Consumed by the next onInterceptTouchEvent call, which then returns true and resets it to
     * false.
     */
    private boolean interceptPending;
    private LongPressChecker longPressChecker;

    public LauncherAppWidgetHostView(Context context) {
        super(context);
        inflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }

    @Override
    protected View getErrorView() {
        return inflater.inflate(R.layout.appwidget_error, this, false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionevent) {
        boolean intercept = false;
        if (interceptPending) {
            interceptPending = false;
            intercept = true;
        } else {
            // Action 0 is ACTION_DOWN, 1 is ACTION_UP and 3 is ACTION_CANCEL; moves fall through
            // without intercepting.
            switch (motionevent.getAction()) {
                case 0:
                    startLongPress();
                    break;

                case 1:
                case 3:
                    interceptPending = false;
                    if (longPressChecker != null)
                        removeCallbacks(longPressChecker);
                    // On release or cancel, the gesture is taken from the widget whenever the
                    // workspace is in edit mode.
                    intercept = Workspace.editMode;
                    break;

                default:
                    break;
            }
        }
        return intercept;
    }

    private void startLongPress() {
        // Clears any leftover flag so that each press starts with no pending intercept; one
        // checker instance is reused for all presses.
        interceptPending = false;
        if (longPressChecker == null)
            longPressChecker = new LongPressChecker(this);
        longPressChecker.rememberPress();
        postDelayed(longPressChecker, ViewConfiguration.getLongPressTimeout());
    }

    @Override
    public void cancelLongPress() {
        super.cancelLongPress();
        interceptPending = false;
        if (longPressChecker != null)
            removeCallbacks(longPressChecker);
    }

    public static int getAttachCount(LauncherAppWidgetHostView appWidgetHostView) {
        return appWidgetHostView.getWindowAttachCount();
    }

    public static ViewParent getParentView(LauncherAppWidgetHostView appWidgetHostView) {
        return appWidgetHostView.mParent;
    }

    public static void setInterceptPending(LauncherAppWidgetHostView appWidgetHostView, boolean flag) {
        appWidgetHostView.interceptPending = flag;
    }

    public static boolean isInterceptPending(LauncherAppWidgetHostView appWidgetHostView) {
        return appWidgetHostView.interceptPending;
    }

}
