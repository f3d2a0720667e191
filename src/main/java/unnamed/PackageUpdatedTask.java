/*
 * Applies a batch of package events to the model's item cache on the calling thread, then fans the
 * results out as main-thread notification tasks. The mode picks the cache operation. After that,
 * the cache's four pending lists are detached; each non-empty one is persisted or pruned, posted
 * to its Notify task, and its icons are saved or removed. applyPackageChanges runs last. When no
 * callbacks are registered, only a warning is logged.
 */
package unnamed;

import android.util.Log;

import com.melmeren.launcher.LauncherApplication;
import com.melmeren.launcher.LauncherModelNormal;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class PackageUpdatedTask extends PackageChangeTask {
    /**
     * Concrete-typed reference to the model given to the constructor; the Notify tasks read its
     * callbacks field to check that they still address the current launcher.
     */
    final LauncherModelNormal model2;

    public PackageUpdatedTask(LauncherModelNormal launcherModel, int mode, String[] packages) {
        super(launcherModel, mode, packages);
        this.model2 = launcherModel;
    }

    @Override
    public void run() {
        try {
            LauncherApplication launcherApplication = this.model2.app;
            // Captured once and handed to every posted task. Each task compares it with the
            // model's live reference and does nothing if the launcher has changed in the meantime.
            LauncherCallbacks callbacks = this.model2.callbacks != null ? this.model2.callbacks.get() : null;
            if (callbacks != null) {
                String[] packageNames = this.packages;
                Set hashSet = new HashSet();
                for (String packageName : packageNames) {
                    hashSet.add(packageName);
                }
                int length = packageNames.length;
                // Mode 1 adds, 2 updates and 3 removes each package in turn, while 5 updates the
                // whole array in one call. Any other mode, such as 4, leaves the cache alone here
                // but still drains whatever it already holds.
                switch (this.mode) {
                    case 1:
                        for (int i = 0; i < length; i++) {
                            LauncherModelNormal.getItemCache(this.model2).addPackage(launcherApplication, packageNames[i]);
                        }
                        break;
                    case 2:
                        for (int i = 0; i < length; i++) {
                            LauncherModelNormal.getItemCache(this.model2).updatePackage(launcherApplication, packageNames[i]);
                        }
                        break;
                    case 3:
                        for (int i = 0; i < length; i++) {
                            LauncherModelNormal.getItemCache(this.model2).removePackage(launcherApplication, packageNames[i]);
                        }
                        break;
                    case 5:
                        LauncherModelNormal.getItemCache(this.model2).updatePackages(launcherApplication, packageNames);
                        break;
                }
                ArrayList added;
                ArrayList removed;
                ArrayList updated;
                ArrayList changed;
                // Each pending list is detached and replaced with a fresh one, so the posted task
                // keeps a list the cache no longer writes to. An empty list becomes null and its
                // branch is skipped. For example, two entries in addedItems give added a size of
                // two and leave the cache an empty list.
                if (LauncherModelNormal.getItemCache(this.model2).addedItems.size() > 0) {
                    added = LauncherModelNormal.getItemCache(this.model2).addedItems;
                    LauncherModelNormal.getItemCache(this.model2).addedItems = new ArrayList();
                } else {
                    added = null;
                }
                if (LauncherModelNormal.getItemCache(this.model2).removedItems.size() > 0) {
                    removed = LauncherModelNormal.getItemCache(this.model2).removedItems;
                    LauncherModelNormal.getItemCache(this.model2).removedItems = new ArrayList();
                } else {
                    removed = null;
                }
                if (LauncherModelNormal.getItemCache(this.model2).updatedItems.size() > 0) {
                    updated = LauncherModelNormal.getItemCache(this.model2).updatedItems;
                    LauncherModelNormal.getItemCache(this.model2).updatedItems = new ArrayList();
                } else {
                    updated = null;
                }
                if (LauncherModelNormal.getItemCache(this.model2).updatedSharedItems.size() > 0) {
                    changed = LauncherModelNormal.getItemCache(this.model2).updatedSharedItems;
                    LauncherModelNormal.getItemCache(this.model2).updatedSharedItems = new ArrayList();
                } else {
                    changed = null;
                }
                if (added != null) {
                    // post only queues the task, so saving the icons on this thread proceeds while
                    // the UI update waits its turn.
                    this.model2.mainThreadQueue.post(new NotifyAddedTask(this, callbacks, added));
                    IconCache.getInstance(launcherApplication).saveIcons(added);
                }
                if (updated != null) {
                    Iterator it = updated.iterator();
                    while (true) {
                        boolean hasNext = it.hasNext();
                        if (!hasNext) {
                            break;
                        }
                        DrawerAppItemInfo drawerAppItemInfo = (DrawerAppItemInfo) it.next();
                        LauncherDb.updateFolderInfo(launcherApplication, drawerAppItemInfo, false, true);
                        // Every updated item is written back first. It is also moved in the cache
                        // only when the all-apps order type is 1 or 3; other order types keep its
                        // position.
                        if (LauncherPreferences.getAllAppsOrderType(this.model2.app) == 1 || LauncherPreferences.getAllAppsOrderType(this.model2.app) == 3) {
                            LauncherModelNormal.getItemCache(this.model2).moveItem(drawerAppItemInfo);
                        }
                    }
                    this.model2.mainThreadQueue.post(new NotifyUpdatedTask(this, callbacks, updated));
                    IconCache.getInstance(launcherApplication).saveIcons(updated);
                }
                if (removed != null) {
                    boolean animate;
                    // Removals in mode 4 are reported without animation; every other mode,
                    // including 3, animates them.
                    if (this.mode == 4) {
                        animate = false;
                    } else {
                        animate = true;
                    }
                    Iterator it2 = removed.iterator();
                    while (true) {
                        boolean hasNext2 = it2.hasNext();
                        if (!hasNext2) {
                            break;
                        }
                        // Model-side removal by component runs here, on this thread, before the UI
                        // task is queued.
                        this.model2.removeItemsByComponent(((DrawerAppItemInfo) it2.next()).intent.getComponent(), true);
                    }
                    this.model2.mainThreadQueue.post(new NotifyRemovedTask(this, callbacks, removed, animate));
                    IconCache.getInstance(launcherApplication).removeIcons(removed);
                }
                if (changed != null) {
                    Iterator it = changed.iterator();
                    while (true) {
                        boolean hasNext = it.hasNext();
                        if (!hasNext) {
                            break;
                        }
                        DrawerAppItemInfo drawerAppItemInfo2 = (DrawerAppItemInfo) it.next();
                        // Each shared item gets storage value 1 before it is written, so the
                        // stored record carries that value.
                        drawerAppItemInfo2.storage = 1;
                        LauncherDb.updateFolderInfo(launcherApplication, drawerAppItemInfo2, false, true);
                    }
                    this.model2.mainThreadQueue.post(new NotifyChangedTask(this, callbacks, changed));
                    IconCache.getInstance(launcherApplication).saveIcons(changed);
                }
                // Reached only when callbacks exist; the no-callbacks path ends at the warning
                // without calling it.
                applyPackageChanges();
                return;
            }
            Log.w("Launcher.Model", "Nobody to tell about the new app. Launcher is probably loading.");
        } catch (Exception e) {
            Log.e("Launcher.Model", "Failed to process the PackageUpdatedTaskBase.", e);
        }
    }
}
