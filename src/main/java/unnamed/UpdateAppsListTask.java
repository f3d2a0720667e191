/*
 * Runnable that passes a drawer-apps object and an item list to updateDrawerApps on the callbacks
 * resolved through the owning model.
 */
package unnamed;

import android.util.Log;

import com.melmeren.launcher.drawer.apps.DrawerApps;

import java.util.ArrayList;

class UpdateAppsListTask implements Runnable {
    private final LauncherCallbacks callbacks;
    private final DrawerApps drawerApps;
    private final ArrayList items;
    final LauncherModel2 owner;

    UpdateAppsListTask(LauncherModel2 launcherModel2, LauncherCallbacks callbacks, DrawerApps drawerApps, ArrayList items) {
        this.owner = launcherModel2;
        this.callbacks = callbacks;
        this.drawerApps = drawerApps;
        this.items = items;
    }

    @Override
    public void run() {
        // The lookup happens when the task runs. A null result skips the update and logs the same
        // "not binding apps" message that the bind tasks use, so the log alone does not show which
        // task was skipped.
        LauncherCallbacks activeCallbacks = this.owner.tryGetCallbacks(this.callbacks);
        if (activeCallbacks != null) {
            activeCallbacks.updateDrawerApps(this.drawerApps, this.items);
        } else {
            Log.i("Launcher.Model", "not binding apps: no Launcher activity");
        }
    }
}
