/*
 * Runnable that passes a map of folders to bindFolders on the load task's callbacks, and is
 * skipped when tryGetCallbacks returns null.
 */
package unnamed;

import java.util.HashMap;

class BindMapTask implements Runnable {
    final DesktopLoadTask task;
    BindMapTask(DesktopLoadTask t, LauncherCallbacks c, HashMap f) {
        task = t;
        callbacks = c;
        folders = f;
    }

    private final LauncherCallbacks callbacks;
    private final HashMap folders;

    public void run() {
        final LauncherCallbacks cb = task.tryGetCallbacks(callbacks);
        if (cb != null) {
            cb.bindFolders(folders);
        }
    }
}
