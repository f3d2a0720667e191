/*
 * Runnable that passes a drawer-apps object and an item list to the callbacks' addDrawerApps
 * method, resolving the target callbacks through the owning model when it runs.
 */
package unnamed;

import android.util.Log;

import com.melmeren.launcher.drawer.apps.DrawerApps;

import java.util.ArrayList;

class BindAppsListTask implements Runnable {
    private final LauncherCallbacks callbacks;
    private final DrawerApps drawerApps;
    private final ArrayList items;
    final LauncherModel2 owner;

    BindAppsListTask(LauncherModel2 launcherModel2, LauncherCallbacks callbacks, DrawerApps drawerApps, ArrayList items) {
        this.owner = launcherModel2;
        this.callbacks = callbacks;
        this.drawerApps = drawerApps;
        this.items = items;
    }

    @Override
    public void run() {
        // The constructor argument is only passed to tryGetCallbacks; the result of that call
        // decides the target. A null result skips addDrawerApps and logs the same message as the
        // other bind tasks.
        LauncherCallbacks activeCallbacks = this.owner.tryGetCallbacks(this.callbacks);
        if (activeCallbacks != null) {
            activeCallbacks.addDrawerApps(this.drawerApps, this.items);
        } else {
            Log.i("Launcher.Model", "not binding apps: no Launcher activity");
        }
    }
}
