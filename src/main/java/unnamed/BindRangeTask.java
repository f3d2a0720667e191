/*
 * Runnable that binds a slice of a list through bindItemsRange, passing start and start plus
 * count; e.g. start 20 and count 6 pass 20 and 26. It is skipped when the load task yields no
 * callbacks.
 */
package unnamed;

import java.util.ArrayList;

class BindRangeTask implements Runnable {
    final DesktopLoadTask task;
    BindRangeTask(DesktopLoadTask t, LauncherCallbacks c, ArrayList i, int s, int co) {
        task = t;
        callbacks = c;
        items = i;
        start = s;
        count = co;
    }

    private final LauncherCallbacks callbacks;
    private final ArrayList items;
    private final int start;
    private final int count;
    public void run() {
        final LauncherCallbacks cb = task.tryGetCallbacks(callbacks);
        if (cb != null) {
            cb.bindItemsRange(items, start, start+count);
        }
    }
}
