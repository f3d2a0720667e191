/*
 * Runnable that binds a drawer-apps object and an item map through bindDrawerAppsWithFolders on
 * the callbacks the owning model resolves.
 */
package unnamed;

import android.util.Log;

import com.melmeren.launcher.drawer.apps.DrawerApps;

import java.util.HashMap;

class BindFoldersMapTask implements Runnable {
    private final LauncherCallbacks callbacks;
    private final DrawerApps drawerApps;
    private final HashMap itemMap;
    final LauncherModel2 owner;

    BindFoldersMapTask(LauncherModel2 launcherModel2, LauncherCallbacks callbacks, DrawerApps drawerApps, HashMap itemMap) {
        this.owner = launcherModel2;
        this.callbacks = callbacks;
        this.drawerApps = drawerApps;
        this.itemMap = itemMap;
    }

    @Override
    public void run() {
        // The lookup happens at run time. Its null branch writes a folder-specific info message,
        // which tells this task's skip apart from the list-binding tasks that use the same tag.
        LauncherCallbacks activeCallbacks = this.owner.tryGetCallbacks(this.callbacks);
        if (activeCallbacks != null) {
            activeCallbacks.bindDrawerAppsWithFolders(this.drawerApps, this.itemMap);
        } else {
            Log.i("Launcher.Model", "not binding folders: no Launcher activity");
        }
    }
}
