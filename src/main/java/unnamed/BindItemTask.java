/*
 * Runnable that passes one AppWidgetInfo to bindWidget on the load task's callbacks, and does
 * nothing if tryGetCallbacks gives null.
 */
package unnamed;

class BindItemTask implements Runnable {
    final DesktopLoadTask task;

    BindItemTask(DesktopLoadTask t, LauncherCallbacks c, AppWidgetInfo w) {
        task = t;
        callbacks = c;
        widget = w;
    }

    private final LauncherCallbacks callbacks;
    private final AppWidgetInfo widget;

    public void run() {
        final LauncherCallbacks cb = task.tryGetCallbacks(callbacks);
        if (cb != null) {
            cb.bindWidget(widget);
        }
    }
}
