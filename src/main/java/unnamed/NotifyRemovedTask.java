/*
 * Runnable posted by PackageUpdatedTask for removed items: it calls bindAppsListWithFlag with the
 * animate flag the poster chose, then addDrawerApps with a null first argument.
 */
package unnamed;

import java.util.ArrayList;

class NotifyRemovedTask implements Runnable {
    private final boolean animate;
    private final LauncherCallbacks callbacks;
    private final ArrayList items;
    final PackageUpdatedTask owner;

    NotifyRemovedTask(PackageUpdatedTask packageUpdatedTask, LauncherCallbacks callbacks, ArrayList items, boolean animate) {
        this.owner = packageUpdatedTask;
        this.callbacks = callbacks;
        this.items = items;
        this.animate = animate;
    }

    @Override
    public void run() {
        // The identity check against the model's live callbacks keeps a stale launcher from
        // receiving the update. animate is false only when the poster ran in mode 4.
        if (this.callbacks == this.owner.model2.callbacks.get()) {
            this.callbacks.bindAppsListWithFlag(this.items, this.animate);
            this.callbacks.addDrawerApps(null, this.items);
        }
    }
}
