/*
 * Runnable that hands the app list to the callbacks twice, through bindAppsListWithFlag and then
 * addDrawerApps, only if those callbacks are still the model's current ones.
 */
package unnamed;

import com.melmeren.launcher.LauncherModelNormal;

import java.util.ArrayList;

public class BindAllAppsTask implements Runnable {
	final LauncherModelNormal model;
	public BindAllAppsTask(LauncherModelNormal model,LauncherCallbacks c, ArrayList i) {
		this.model=model;
        callbacks = c;
        items = i;
    }

    private final LauncherCallbacks callbacks;
    private final ArrayList items;
    public void run() {
        if (callbacks == model.callbacks.get()) {
            callbacks.bindAppsListWithFlag(items,true);
            callbacks.addDrawerApps(null, items);
        }
    }
}
