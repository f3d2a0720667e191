/*
 * Waits for the workspace to stop being busy by reposting itself every 100 ms, then switches to a
 * screen and shows the ready toast.
 */
package unnamed;

import com.melmeren.launcher.R;
import com.melmeren.launcher.screens.Workspace;

public class ScreenSwitchRunnable implements Runnable {
    final Workspace workspace;
    private final int[] target;

    public ScreenSwitchRunnable(Workspace workspace, int[] target) {
        this.workspace = workspace;
        this.target = target;
    }

    @Override
    public void run() {
        if (this.workspace.isBusy()) {
            this.workspace.postDelayed(this, 100L);
        } else {
            // Index 2 of the target array holds the screen number, so the array needs at least
            // three entries.
            workspace.setCurrentScreen(target[2]);
            ToastUtils.show(workspace.getContext(), R.string.homescreen_ready_for_app_alert, 0);
        }
    }
}
