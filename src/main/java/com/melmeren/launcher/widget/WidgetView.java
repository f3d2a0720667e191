package com.melmeren.launcher.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import unnamed.OnVisibilityListener;
import unnamed.WidgetLongPressRunnable;
import unnamed.WidgetTheme;
import unnamed.WidgetViewHandler;
import unnamed.WidgetViewInfo;

/**
 * Base of the launcher's own widgets (clock-weather, task manager, plugin and recommendation
 * widgets): a view placed on the home screen for a WidgetViewInfo. It gets the launcher's life
 * cycle calls, is told when its screen is shown or hidden, detects long presses over its children
 * for dragging, and has an update handler (message 1 runs onUpdate, message 2 onDelayedUpdate,
 * both put off while the workspace is busy).
 */
public abstract class WidgetView extends LinearLayout implements OnVisibilityListener {

    protected long widgetId;
    private WidgetViewInfo info;

    private int attachCount;
    private int savedAttachCount;
    private boolean hasPerformedLongPress;
    private WidgetLongPressRunnable pendingLongPress;
    private Handler updateHandler;

    public WidgetView(Activity activity) {
        super(activity);
    }

    /**
     * fromPanel tells a view made from the widget panel (a drag in screen edit); the base class
     * treats both alike.
     */
    public WidgetView(Activity activity, AttributeSet attrs, boolean fromPanel) {
        super(activity, attrs);
    }

    public void init(WidgetViewInfo info) {
        this.info = info;
        this.widgetId = info.id;
    }

    public WidgetViewInfo getInfo() {
        return info;
    }

    public long getWidgetId() {
        return widgetId;
    }

    /** Label shown for the widget (pickers, folders, dock). */
    public abstract String getLabel();

    public CharSequence getDisplayName() {
        return getLabel();
    }

    public abstract int getSpanX();

    public abstract int getSpanY();

    /** The theme asset key of the widget's skin, or null/empty for none. */
    public abstract String getWidgetViewType();

    /** Applies a skin from the current theme; null goes back to the built-in look. */
    public abstract void applyTheme(WidgetTheme theme);

    public void onSkinRefreshed(String skin) {
    }

    /** Intent of the widget's skin chooser, or null if it has none. */
    public Intent getChangeSkinIntent() {
        return null;
    }

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onDestroy();

    /** Placed on a screen (isDragAndDrop: by a drag rather than at load). */
    public abstract void onAdded(boolean isDragAndDrop);

    /** Taken off its screen (isMoveToScreen: only moved to another place). */
    public abstract void onRemoved(boolean isMoveToScreen);

    public abstract void onScreenOn();

    public abstract void onScreenOff();

    public abstract void onCloseSystemDialogs();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** True if the widget used the back key. */
    public boolean onBackPressed() {
        return false;
    }

    public void setListViewOnScrollListener(AbsListView.OnScrollListener listener) {
    }

    /** Whether the widget may go into a home folder. */
    public boolean acceptByFolder() {
        return false;
    }

    /** Whether the widget may go into the dock. */
    public boolean acceptByDockbar() {
        return false;
    }

    /** Icon that stands for the widget in a folder or the dock, or null. */
    public Drawable getIconDrawable() {
        return null;
    }

    /** A tap on the icon that stands for the widget (folder, dock) acts as a tap on the widget. */
    public void handleClickMainVew(View view) {
        performClick();
    }

    /** True when a click may have changed the widget's icon. */
    public boolean isIconChanged() {
        return false;
    }

    /** In the dock a widget shows its image only. */
    public void setIconOnly(boolean iconOnly) {
    }

    /** Periodic update (message 1 of the update handler). */
    public void onUpdate() {
    }

    /** Delayed update (message 2 of the update handler). */
    public void onDelayedUpdate() {
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            onShown();
        } else {
            onHidden();
        }
    }

    /** The widget's screen is shown; true when the widget took it in. */
    protected boolean onShown() {
        if (handlesScreenInEvent()) {
            onScreenIn();
        }
        return true;
    }

    /** The widget's screen is hidden; true when the widget took it in. */
    protected boolean onHidden() {
        if (handlesScreenOutEvent()) {
            onScreenOut();
        }
        return true;
    }

    protected boolean handlesScreenInEvent() {
        return false;
    }

    protected boolean handlesScreenOutEvent() {
        return false;
    }

    protected void onScreenIn() {
    }

    protected void onScreenOut() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachCount++;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A long press over any child starts the launcher's drag, so the children's touches are
        // watched here and taken over once the long press has fired.
        if (hasPerformedLongPress) {
            hasPerformedLongPress = false;
            return true;
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            postLongPressCheck();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            hasPerformedLongPress = false;
            if (pendingLongPress != null) {
                removeCallbacks(pendingLongPress);
            }
            break;
        }
        return false;
    }

    @Override
    public void cancelLongPress() {
        super.cancelLongPress();
        hasPerformedLongPress = false;
        if (pendingLongPress != null) {
            removeCallbacks(pendingLongPress);
        }
    }

    private void postLongPressCheck() {
        hasPerformedLongPress = false;
        if (pendingLongPress == null) {
            pendingLongPress = new WidgetLongPressRunnable(this);
        }
        pendingLongPress.saveCheckState();
        postDelayed(pendingLongPress, ViewConfiguration.getLongPressTimeout());
    }

    public static ViewParent getParentView(WidgetView view) {
        return view.getParent();
    }

    public static int getAttachCount(WidgetView view) {
        return view.attachCount;
    }

    public static int getSavedAttachCount(WidgetView view) {
        return view.savedAttachCount;
    }

    public static void setSavedAttachCount(WidgetView view, int count) {
        view.savedAttachCount = count;
    }

    public static boolean hasPerformedLongPress(WidgetView view) {
        return view.hasPerformedLongPress;
    }

    public static void setHasPerformedLongPress(WidgetView view, boolean performed) {
        view.hasPerformedLongPress = performed;
    }

    /** Handler of the widget's updates: message 1 runs onUpdate, message 2 onDelayedUpdate. */
    public static Handler getUpdateHandler(WidgetView view) {
        if (view.updateHandler == null) {
            view.updateHandler = new WidgetViewHandler(view);
        }
        return view.updateHandler;
    }
}
