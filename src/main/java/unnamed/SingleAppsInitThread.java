/*
 * Background thread that polls the launcher model until it has loaded, then asks the single-choice
 * list to load.
 */
package unnamed;

import com.melmeren.launcher.LauncherApplication;
import com.melmeren.launcher.component.choiceapps.AppListExSingle;

public class SingleAppsInitThread extends Thread {
    final AppListExSingle list;

    public SingleAppsInitThread(AppListExSingle list) {
        super();
        this.list = list;
    }

    @Override
    public void run() {
        LauncherApplication app = (LauncherApplication) this.list.getApplicationContext();

        // Wait up to 30 seconds for the app list to finish loading
        for (int i = 0; i < 60 && !app.getModel().loaded; ++i) {
            // Starts the loader only while none is running, so polling every 500 ms does not
            // launch overlapping loads.
            if (!app.getModel().isLoading()) {
                app.getModel().startLoader(app);
            }

            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
            }
        }

        // Reached after loading or after 60 polls, about 30 s, so it runs even if the model never
        // finished.
        list.requestLoad();
    }
}
