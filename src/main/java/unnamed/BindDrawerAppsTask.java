/*
 * Runnable that binds a single drawer-apps object through bindDrawerApps on the callbacks the
 * owning model resolves when the task runs.
 */
package unnamed;

import com.melmeren.launcher.drawer.apps.DrawerApps;

    class BindDrawerAppsTask implements Runnable {
        final LauncherModel2 owner;
        private final LauncherCallbacks callbacks;
        private final DrawerApps drawerApps;

        BindDrawerAppsTask(LauncherModel2 launcherModel2, LauncherCallbacks callbacks, DrawerApps drawerApps) {
            this.owner = launcherModel2;
            this.callbacks = callbacks;
            this.drawerApps = drawerApps;
        }

        @Override
        public void run() {
            // Nothing else happens on either branch: a null lookup makes run return silently, and
            // the owner's fields are not changed on either path.
            LauncherCallbacks activeCallbacks = this.owner.tryGetCallbacks(this.callbacks);
            if (activeCallbacks != null) {
                activeCallbacks.bindDrawerApps(this.drawerApps);
            }
        }
    }
