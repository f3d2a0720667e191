/*
 * Runnable that passes a drawer-apps object and an item list to bindDrawerAppsList on whichever
 * callbacks the owning model resolves when the task runs.
 */
package unnamed;

import android.util.Log;

import com.melmeren.launcher.drawer.apps.DrawerApps;

import java.util.ArrayList;

class BindAppsListAltTask implements Runnable {
    private final LauncherCallbacks callbacks;
    private final DrawerApps drawerApps;
    private final ArrayList items;
    final LauncherModel2 owner;

    BindAppsListAltTask(LauncherModel2 launcherModel2, LauncherCallbacks callbacks, DrawerApps drawerApps, ArrayList items) {
        this.owner = launcherModel2;
        this.callbacks = callbacks;
        this.drawerApps = drawerApps;
        this.items = items;
    }

    @Override
    public void run() {
        // The resolution happens at run time, so a change made after construction is seen here. On
        // null nothing is bound and only an info line is written to the log.
        LauncherCallbacks activeCallbacks = this.owner.tryGetCallbacks(this.callbacks);
        if (activeCallbacks != null) {
            activeCallbacks.bindDrawerAppsList(this.drawerApps, this.items);
        } else {
            Log.i("Launcher.Model", "not binding apps: no Launcher activity");
        }
    }
}
