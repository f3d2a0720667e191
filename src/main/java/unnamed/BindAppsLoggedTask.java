/*
 * Runnable that binds a drawer-apps object and an item list through bindDrawerAppsList on the
 * callbacks that the owning model resolves at run time.
 */
package unnamed;

import android.util.Log;

import com.melmeren.launcher.drawer.apps.DrawerApps;

import java.util.ArrayList;

class BindAppsLoggedTask implements Runnable {
    private final LauncherCallbacks callbacks;
    private final DrawerApps drawerApps;
    private final ArrayList items;
    final LauncherModel2 owner;

    BindAppsLoggedTask(LauncherModel2 launcherModel2, LauncherCallbacks callbacks, DrawerApps drawerApps, ArrayList items) {
        this.owner = launcherModel2;
        this.callbacks = callbacks;
        this.drawerApps = drawerApps;
        this.items = items;
    }

    @Override
    public void run() {
        // The target is looked up again when the task runs. If the lookup returns null, no binding
        // happens and the skip is recorded with an info log line under the Launcher.Model tag.
        LauncherCallbacks activeCallbacks = this.owner.tryGetCallbacks(this.callbacks);
        if (activeCallbacks != null) {
            activeCallbacks.bindDrawerAppsList(this.drawerApps, this.items);
        } else {
            Log.i("Launcher.Model", "not binding apps: no Launcher activity");
        }
    }
}
