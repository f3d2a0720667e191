/*
 * Runnable that binds a drawer-apps object together with a map of items through
 * bindDrawerAppsWithFolders on the callbacks that the owning model resolves.
 */
package unnamed;

import com.melmeren.launcher.drawer.apps.DrawerApps;

import java.util.HashMap;

class BindAppsMapTask implements Runnable {
    private final LauncherCallbacks callbacks;
    private final DrawerApps drawerApps;
    private final HashMap itemMap;
    final LauncherModel2 owner;

    BindAppsMapTask(LauncherModel2 launcherModel2, LauncherCallbacks callbacks, DrawerApps drawerApps, HashMap itemMap) {
        this.owner = launcherModel2;
        this.callbacks = callbacks;
        this.drawerApps = drawerApps;
        this.itemMap = itemMap;
    }

    @Override
    public void run() {
        // Unlike the list-binding tasks, a null result from tryGetCallbacks is ignored without any
        // log line, so a skipped bind leaves no trace.
        LauncherCallbacks activeCallbacks = this.owner.tryGetCallbacks(this.callbacks);
        if (activeCallbacks != null) {
            activeCallbacks.bindDrawerAppsWithFolders(this.drawerApps, this.itemMap);
        }
    }
}
