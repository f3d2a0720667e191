/*
 * Runnable that calls onLoadStarted on the callbacks from the load task's tryGetCallbacks, and
 * skips the call when those are null.
 */
package unnamed;

class BindFinishedTask implements Runnable {
    final DesktopLoadTask task;

    BindFinishedTask(DesktopLoadTask t, LauncherCallbacks c) {
        task = t;
        callbacks = c;
    }

    private final LauncherCallbacks callbacks;

    public void run() {
        final LauncherCallbacks cb = task.tryGetCallbacks(callbacks);
        if (cb != null) {
            cb.onLoadStarted();
        }
    }
}
