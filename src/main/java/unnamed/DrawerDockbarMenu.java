/*
 * Menu presenter for the drawer dockbar's overflow menu. show builds a DockbarPopup from the
 * dockbar's menu, anchored at its menu button, and keeps it in popup only if it actually showed.
 * The popup clears that field when dismissed. Closing the menu is forwarded to an optional
 * PopupListener, and flagActionItems reads the model set by initForMenu.
 */
package unnamed;

import android.content.Context;

import com.melmeren.launcher.drawer.apps.DrawerDockbar;

import java.util.ArrayList;

public class DrawerDockbarMenu implements MenuPresenter {
    final DrawerDockbar dockbar;
    protected MenuBuilder model;
    DockbarPopup popup;
    private PopupListener listener;

    private DrawerDockbarMenu(DrawerDockbar dockbar) {
        this.dockbar = dockbar;
    }

    // Non-private entry point for DrawerDockbar; the second argument is ignored.
    public DrawerDockbarMenu(DrawerDockbar dockbar, DrawerDockbarMenu ignored) {
        this(dockbar);
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    public boolean show() {
        // Does nothing while a popup is up or when the dockbar has no menu; it returns false then,
        // or when tryShow fails, leaving popup unchanged.
        if (!isShowing() && DrawerDockbar.getMenu(dockbar) != null) {
            DockbarPopup p = new DockbarPopup(this, DrawerDockbar.getDockbarContext(dockbar), DrawerDockbar.getMenu(dockbar), DrawerDockbar.getMenuButton(dockbar), true);
            if (p.tryShow()) {
                this.popup = p;
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true whenever popup is non-null, even if that popup is no longer showing.
     */
    public boolean dismissPopup() {
        if (this.popup != null) {
            this.popup.dismiss();
            return true;
        }
        return false;
    }

    public boolean hidePopup() {
        return dismissPopup();
    }

    @Override
    public void initForMenu(Context context, MenuBuilder model) {
        this.model = model;
    }

    @Override
    public void updateMenuView(boolean cleared) {
    }

    public void setListener(PopupListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        if (listener != null) {
            this.listener.onCloseMenu(menu, allMenusAreClosing);
        }
    }

    /**
     * Marks each visible item by its visibility; needs initForMenu to set model first.
     */
    @Override
    public boolean flagActionItems() {
        ArrayList<MenuItemImpl> visibleItems = this.model.getVisibleItems();
        int i = 0;
        int count = visibleItems.size();
        while (i < count) {
            MenuItemImpl item = visibleItems.get(i);
            item.butNotThat(item.isVisible());
            i++;
        }
        return true;
    }
}
