/*
 * Runnable that passes a list of items to bindItems on the callbacks returned by the load task's
 * tryGetCallbacks, and does nothing when that returns null.
 */
package unnamed;

import java.util.ArrayList;

class BindAppsTask implements Runnable {
    final DesktopLoadTask task;
    BindAppsTask(DesktopLoadTask t, LauncherCallbacks c, ArrayList i) {
        task = t;
        callbacks = c;
        items = i;
    }

    private final LauncherCallbacks callbacks;
    private final ArrayList items;
    public void run() {
        final LauncherCallbacks cb = task.tryGetCallbacks(callbacks);
        if (cb != null) {
            cb.bindItems(items);
        }
    }
}
