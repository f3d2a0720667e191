package unnamed;

import android.content.Context;

/**
 * Receives a MenuBuilder's changes; MenuBuilder holds its presenters weakly.
 */
public interface MenuPresenter {
    /**
     * Called when the presenter is added to the menu.
     */
    void initForMenu(Context context, MenuBuilder menu);

    void updateMenuView(boolean cleared);

    void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing);

    /**
     * Returns true when this presenter has split the visible items by isActionButton().
     */
    boolean flagActionItems();
}
