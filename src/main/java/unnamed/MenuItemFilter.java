/*
 * Predicate that decides whether a given menu entry is accepted.
 */
package unnamed;

public interface MenuItemFilter{
    boolean accept(MenuEntry entry);
}
