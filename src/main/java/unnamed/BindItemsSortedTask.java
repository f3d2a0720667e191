/*
 * Runnable that passes an item list to bindAppsListWithFlag with the flag fixed to true.
 */
package unnamed;

import java.util.ArrayList;

class BindItemsSortedTask implements Runnable {
    private final LauncherCallbacks callbacks;
    private final ArrayList items;
    final LauncherModel2 owner;

    BindItemsSortedTask(LauncherModel2 launcherModel2, LauncherCallbacks callbacks, ArrayList items) {
        this.owner = launcherModel2;
        this.callbacks = callbacks;
        this.items = items;
    }

    @Override
    public void run() {
        // Binding happens only when the owner resolves non-null callbacks; otherwise run returns
        // without logging.
        LauncherCallbacks activeCallbacks = this.owner.tryGetCallbacks(this.callbacks);
        if (activeCallbacks != null) {
            activeCallbacks.bindAppsListWithFlag(this.items, true);
        }
    }
}
