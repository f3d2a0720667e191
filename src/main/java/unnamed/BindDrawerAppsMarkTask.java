/*
 * Runnable that calls removeDrawerApps on the callbacks the owner resolves, then marks the owner's
 * apps as loaded.
 */
package unnamed;

import com.melmeren.launcher.drawer.apps.DrawerApps;

class BindDrawerAppsMarkTask implements Runnable {
    final LauncherModel2 owner;
    private final LauncherCallbacks callbacks;
    private final DrawerApps drawerApps;

    BindDrawerAppsMarkTask(LauncherModel2 launcherModel2, LauncherCallbacks callbacks, DrawerApps drawerApps) {
        this.owner = launcherModel2;
        this.callbacks = callbacks;
        this.drawerApps = drawerApps;
    }

    @Override
    public void run() {
        LauncherCallbacks activeCallbacks = this.owner.tryGetCallbacks(this.callbacks);
        if (activeCallbacks != null) {
            // The flag is written after removeDrawerApps finishes, and only on this branch; when
            // no callbacks are found, appsLoaded keeps its earlier value.
            activeCallbacks.removeDrawerApps(this.drawerApps);
            this.owner.appsLoaded = true;
        }
    }
}
