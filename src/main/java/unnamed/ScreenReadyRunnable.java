/*
 * Waits for the workspace to stop being busy by reposting itself every 100 ms. It then calls
 * insertPendingScreen with false and shows the ready toast.
 */
package unnamed;

import com.melmeren.launcher.R;
import com.melmeren.launcher.screens.Workspace;

public class ScreenReadyRunnable implements Runnable {
    final Workspace workspace;

    public ScreenReadyRunnable(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public void run() {
        if (this.workspace.isBusy()) {
            this.workspace.postDelayed(this, 100L);
        } else {
            workspace.insertPendingScreen(false);
            ToastUtils.show(workspace.getContext(), R.string.homescreen_ready_for_app_alert, 0);
        }
    }
}
