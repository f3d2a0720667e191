/*
 * Runnable posted by PackageUpdatedTask that reports newly added items: it first calls
 * removeAppEntries and then bindDrawerAppsList with a null drawer-apps argument.
 */
package unnamed;

import java.util.ArrayList;

class NotifyAddedTask implements Runnable {
    private final LauncherCallbacks callbacks;
    private final ArrayList items;
    final PackageUpdatedTask owner;

    NotifyAddedTask(PackageUpdatedTask packageUpdatedTask, LauncherCallbacks callbacks, ArrayList items) {
        this.owner = packageUpdatedTask;
        this.callbacks = callbacks;
        this.items = items;
    }

    @Override
    public void run() {
        // Reference comparison against the model's current callbacks. If the launcher's callbacks
        // were replaced after posting, both calls are skipped.
        if (this.callbacks == this.owner.model2.callbacks.get()) {
            this.callbacks.removeAppEntries(this.items);
            this.callbacks.bindDrawerAppsList(null, this.items);
        }
    }
}
