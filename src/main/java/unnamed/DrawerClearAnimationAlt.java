/*
 * Runnable that, when run, clears any animation set on the CellLayout it was built with, so the
 * clear can be posted to run later.
 */
package unnamed;

import com.melmeren.launcher.CellLayout;
import com.melmeren.launcher.drawer.DrawerAppsView;

public class DrawerClearAnimationAlt implements Runnable {
    final DrawerAppsView owner;
    private final CellLayout layout;

    public DrawerClearAnimationAlt(DrawerAppsView owner, CellLayout layout) {
        this.owner = owner;
        this.layout = layout;
    }

    @Override
    public void run() {
        this.layout.clearAnimation();
    }
}
