/*
 * Adds a widget item at a given cell and screen once the launcher's workspace is idle. While the
 * workspace reports busy, it reposts itself every 100 ms. positions holds cell x, cell y and the
 * screen index, in that order, so it needs at least three entries. The item is then placed, handed
 * to the launcher with the callback, and a toast confirms it.
 */
package unnamed;

import android.widget.Toast;

import com.melmeren.launcher.Launcher;
import com.melmeren.launcher.R;

public class DelayedHomescreenAdd implements Runnable {

    final Launcher launcher;

    private final WidgetViewInfo itemInfo;

    private final int[] positions;

    private final WidgetItemBase callback;

    public DelayedHomescreenAdd(Launcher launcher, int[] positions, WidgetViewInfo item, WidgetItemBase callback) {
        this.launcher = launcher;
        this.positions = positions;
        this.itemInfo = item;
        this.callback = callback;
    }

    @Override
    public void run() {
        // retry later while the workspace is busy
        if (Launcher.getWorkspaceOf(launcher).isBusy()) {
            Launcher.getHandler(launcher).postDelayed(this, 100);
        } else {
            Launcher.getWorkspaceOf(launcher).setCurrentScreen(positions[2]);
            itemInfo.cellX = positions[0];
            itemInfo.cellY = positions[1];
            // The screen is read back from the workspace after switching, so the item records
            // whatever screen actually became current.
            itemInfo.screen = Launcher.getWorkspaceOf(launcher).getCurrentScreen();
            Launcher.addWidgetInfoFor(launcher, itemInfo, callback);
            ToastUtils.show(launcher, R.string.homescreen_added_for_app_alert,
                    Toast.LENGTH_SHORT);
        }
    }
}
