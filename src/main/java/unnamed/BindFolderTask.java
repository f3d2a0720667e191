/*
 * Runnable that delivers one WidgetViewInfo to bindWidgetView on the load task's callbacks, and
 * does nothing if tryGetCallbacks returns null.
 */
package unnamed;

class BindFolderTask implements Runnable {
    final DesktopLoadTask task;

    BindFolderTask(DesktopLoadTask t, LauncherCallbacks c, WidgetViewInfo w) {
        task = t;
        callbacks = c;
        widgetView = w;
    }

    private final LauncherCallbacks callbacks;
    private final WidgetViewInfo widgetView;

    public void run() {
        final LauncherCallbacks cb = task.tryGetCallbacks(callbacks);
        if (cb != null) {
            cb.bindWidgetView(widgetView);
        }
    }
}
