/*
 * Runnable posted by PackageUpdatedTask for shared-updated items: it calls bindAppsList and then
 * removeDrawerAppEntries with a null first argument.
 */
package unnamed;

import java.util.ArrayList;

class NotifyChangedTask implements Runnable {
    private final LauncherCallbacks callbacks;
    private final ArrayList items;
    final PackageUpdatedTask owner;

    NotifyChangedTask(PackageUpdatedTask packageUpdatedTask, LauncherCallbacks callbacks, ArrayList items) {
        this.owner = packageUpdatedTask;
        this.callbacks = callbacks;
        this.items = items;
    }

    @Override
    public void run() {
        // The calls run only while the captured callbacks are still the very object the model
        // holds; a different or cleared reference makes run do nothing.
        if (this.callbacks == this.owner.model2.callbacks.get()) {
            this.callbacks.bindAppsList(this.items);
            this.callbacks.removeDrawerAppEntries(null, this.items);
        }
    }
}
