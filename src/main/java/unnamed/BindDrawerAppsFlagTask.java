/*
 * Runnable that calls removeDrawerApps on the resolved callbacks and then sets the owner's
 * appsLoaded field.
 */
package unnamed;

import com.melmeren.launcher.drawer.apps.DrawerApps;

class BindDrawerAppsFlagTask implements Runnable {
    private final LauncherCallbacks callbacks;
    private final DrawerApps drawerApps;
    final LauncherModel2 owner;

    BindDrawerAppsFlagTask(LauncherModel2 launcherModel2, LauncherCallbacks callbacks, DrawerApps drawerApps) {
        this.owner = launcherModel2;
        this.callbacks = callbacks;
        this.drawerApps = drawerApps;
    }

    @Override
    public void run() {
        LauncherCallbacks activeCallbacks = this.owner.tryGetCallbacks(this.callbacks);
        if (activeCallbacks != null) {
            // appsLoaded is set only after the call returns and only when callbacks were found, so
            // a null lookup leaves the flag unchanged.
            activeCallbacks.removeDrawerApps(this.drawerApps);
            this.owner.appsLoaded = true;
        }
    }
}
