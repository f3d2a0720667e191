/*
 * Runnable that hands one drawer-apps object to bindDrawerApps on the callbacks resolved through
 * the owning model.
 */
package unnamed;

import com.melmeren.launcher.drawer.apps.DrawerApps;

class BindDrawerAppsSimpleTask implements Runnable {
    private final LauncherCallbacks callbacks;
    private final DrawerApps drawerApps;
    final LauncherModel2 owner;

    BindDrawerAppsSimpleTask(LauncherModel2 launcherModel2, LauncherCallbacks callbacks, DrawerApps drawerApps) {
        this.owner = launcherModel2;
        this.callbacks = callbacks;
        this.drawerApps = drawerApps;
    }

    @Override
    public void run() {
        // The lookup runs when the task executes. A null result skips the bind with no log output,
        // and no other owner state is touched.
        LauncherCallbacks activeCallbacks = this.owner.tryGetCallbacks(this.callbacks);
        if (activeCallbacks != null) {
            activeCallbacks.bindDrawerApps(this.drawerApps);
        }
    }
}
