package unnamed;

/**
 * A view that shows one menu item.
 */
public interface ItemView {
    void setItemData(MenuItemImpl item);

    boolean prefersCondensedTitle();
}
