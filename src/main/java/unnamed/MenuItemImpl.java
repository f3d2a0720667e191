package unnamed;

import android.graphics.drawable.Drawable;

/**
 * One entry of a MenuBuilder: title, icon and the filter run when it is picked.
 */
public class MenuItemImpl implements MenuEntry {
    private final MenuBuilder menu;
    public final CharSequence title;
    public int iconRes;
    private MenuItemFilter filter;
    private boolean actionButton;

    public MenuItemImpl(MenuBuilder menu, int id, CharSequence title, int categoryOrder) {
        // The id and category order are not used by any caller: items keep insertion order.
        this.menu = menu;
        this.title = title;
    }

    @Override
    public MenuEntry setFilter(MenuItemFilter filter) {
        this.filter = filter;
        return this;
    }

    @Override
    public MenuEntry setIcon(int iconRes) {
        this.iconRes = iconRes;
        menu.onItemsChanged(false);
        return this;
    }

    /**
     * Entries are never disabled or hidden.
     */
    public boolean isEnabled() {
        return true;
    }

    public boolean isVisible() {
        return true;
    }

    public boolean isActionButton() {
        return actionButton;
    }

    /**
     * Marks the item for the overflow list (true) or as an action button (false).
     */
    public void butNotThat(boolean overflow) {
        actionButton = !overflow;
    }

    /**
     * Runs the item's filter; false when it has none.
     */
    public boolean invoke() {
        return filter != null && filter.accept(this);
    }

    public CharSequence getTitleForItemView(ItemView itemView) {
        return title;
    }

    /**
     * Menu entries carry no badge.
     */
    public int getBadgeCount() {
        return 0;
    }

    public Drawable getIcon() {
        if (iconRes == 0) {
            return null;
        }
        return menu.getContext().getResources().getDrawable(iconRes);
    }
}
