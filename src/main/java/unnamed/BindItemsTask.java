/*
 * Runnable that hands a raw list to bindAppsList on the load task's callbacks; the cast to List
 * only changes the static type.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

class BindItemsTask implements Runnable {
    final DesktopLoadTask task;
    BindItemsTask(DesktopLoadTask t, LauncherCallbacks c, ArrayList i) {
        task = t;
        callbacks = c;
        items = i;
    }

    private final LauncherCallbacks callbacks;
    private final ArrayList items;
    public void run() {
        final LauncherCallbacks cb = task.tryGetCallbacks(callbacks);
        if (cb != null) {
            cb.bindAppsList((List) items);
        }
    }
}
