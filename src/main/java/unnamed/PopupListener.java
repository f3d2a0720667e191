package unnamed;

/**
 * Told when the drawer dockbar's menu popup closes.
 */
public interface PopupListener {
    void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing);
}
