/*
 * Adds a widget item to a given home screen. While the workspace is busy it re-posts itself on the
 * launcher's handler every 100 ms. Then it shows a confirmation toast, switches to the screen and
 * places the item at the launcher's temp cell.
 */
package unnamed;

import com.melmeren.launcher.Launcher;
import com.melmeren.launcher.R;

public class HomescreenAddRunnable implements Runnable {

    final Launcher launcher;
    private final int screen;
    private final WidgetItemBase item;

    public HomescreenAddRunnable(Launcher launcher, int screen, WidgetItemBase item) {
        this.launcher = launcher;
        this.screen = screen;
        this.item = item;
    }

    @Override
    public void run() {
        // Retry later while the workspace is still busy
        if (Launcher.getWorkspaceOf(this.launcher).isBusy()) {
            Launcher.getHandler(this.launcher).postDelayed(this, 100L);
        } else {
            ToastUtils.show(this.launcher, R.string.homescreen_added_for_app_alert, 0);
            Launcher.getWorkspaceOf(this.launcher).setCurrentScreen(screen);
            Launcher.placeWidgetItemFor(this.launcher, item, Launcher.getTempCell(this.launcher));
        }
    }
}
