/*
 * Runnable that reports onLoadFinished to the load task's callbacks and only then marks the task
 * finished; with no callbacks the flag stays unset.
 */
package unnamed;

class BindCompleteTask implements Runnable {
    final DesktopLoadTask task;

    BindCompleteTask(DesktopLoadTask t, LauncherCallbacks c) {
        task = t;
        callbacks = c;
    }

    private final LauncherCallbacks callbacks;

    public void run() {
        final LauncherCallbacks cb = task.tryGetCallbacks(callbacks);
        if (cb != null) {
            cb.onLoadFinished();
            task.finished = true;
        }
    }
}
