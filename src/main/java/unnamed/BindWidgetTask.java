package unnamed;

class BindWidgetTask implements Runnable {
    final DesktopLoadTask task;

    BindWidgetTask(DesktopLoadTask t, LauncherCallbacks c, WidgetViewInfo w) {
        task = t;
        callbacks = c;
        widgetView = w;
    }

    private final LauncherCallbacks callbacks;
    private final WidgetViewInfo widgetView;

    public void run() {
        // Delivers one widget view to the active callbacks; a null from tryGetCallbacks drops
        // it silently.
        final LauncherCallbacks cb = task.tryGetCallbacks(callbacks);
        if (cb != null) {
            cb.bindWidgetView(widgetView);
        }
    }
}
