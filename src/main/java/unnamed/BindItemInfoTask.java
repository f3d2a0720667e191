/*
 * Runnable that binds one drawer entry through bindAppEntry, but only while the callbacks it
 * captured are still the ones the model currently holds.
 */
package unnamed;

import com.melmeren.launcher.LauncherModelNormal;

public class BindItemInfoTask implements Runnable {
	final LauncherModelNormal model;
	public BindItemInfoTask(LauncherModelNormal model,LauncherCallbacks cb, DrawerAppItemInfo i) {
		this.model=model;
        callbacks = cb;
        info = i;
    }

    private final LauncherCallbacks callbacks;
    private final DrawerAppItemInfo info;
    public void run() {
        if (callbacks == model.callbacks.get()) {
            callbacks.bindAppEntry(info);
        }
    }
}
