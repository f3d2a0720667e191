/*
 * Runnable posted by PackageUpdatedTask for updated items: it calls bindAppsList, then
 * updateDrawerApps, then removeAppEntry once per item.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

class NotifyUpdatedTask implements Runnable {
    private final LauncherCallbacks callbacks;
    private final ArrayList items;
    final PackageUpdatedTask owner;

    NotifyUpdatedTask(PackageUpdatedTask packageUpdatedTask, LauncherCallbacks callbacks, ArrayList items) {
        this.owner = packageUpdatedTask;
        this.callbacks = callbacks;
        this.items = items;
    }

    @Override
    public void run() {
        // Everything is skipped if the callbacks captured at posting are no longer the model's
        // current ones.
        if (this.callbacks == this.owner.model2.callbacks.get()) {
            this.callbacks.bindAppsList(this.items);
            this.callbacks.updateDrawerApps(null, this.items);
            // Each element is cast to DrawerAppItemInfo, so any other element type throws
            // ClassCastException partway through the loop.
            Iterator it = this.items.iterator();
            while (it.hasNext()) {
                this.callbacks.removeAppEntry((DrawerAppItemInfo) it.next());
            }
        }
    }
}
