/*
 * Runnable that passes an item list, with no drawer-apps object, to bindAppsList on the resolved
 * callbacks.
 */
package unnamed;

import java.util.ArrayList;

class BindItemsListTask implements Runnable {
    private final LauncherCallbacks callbacks;
    private final ArrayList items;
    final LauncherModel2 owner;

    BindItemsListTask(LauncherModel2 launcherModel2, LauncherCallbacks callbacks, ArrayList items) {
        this.owner = launcherModel2;
        this.callbacks = callbacks;
        this.items = items;
    }

    @Override
    public void run() {
        // If the owner returns null, the list is not bound and nothing is logged.
        LauncherCallbacks activeCallbacks = this.owner.tryGetCallbacks(this.callbacks);
        if (activeCallbacks != null) {
            activeCallbacks.bindAppsList(this.items);
        }
    }
}
