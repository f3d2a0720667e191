/*
 * Menu item with setters that return a MenuEntry, allowing chained calls.
 */
package unnamed;

public interface MenuEntry{
    MenuEntry setFilter(MenuItemFilter filter);

    MenuEntry setIcon(int iconRes);
}
