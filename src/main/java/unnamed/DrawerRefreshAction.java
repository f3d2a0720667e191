/*
 * Menu action that opens the drawer view's sort dialog and returns true from accept.
 */
package unnamed;

import com.melmeren.launcher.drawer.DrawerAppsView;

public class DrawerRefreshAction implements MenuItemFilter {

    final DrawerAppsView view;

    public DrawerRefreshAction(DrawerAppsView view) {
        this.view = view;
    }

    public boolean accept(MenuEntry menuEntry) {
        DrawerAppsView.showSortDialog(this.view);
        return true;
    }
}
