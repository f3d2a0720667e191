/*
 * Puts EmptyTheme instances first, then orders by getSortKey descending; e.g. keys 7 and 2 give
 * -1, putting 7 first. Two EmptyTheme items fall through to the key comparison.
 */
package unnamed;

import java.util.Comparator;

class IconBgComparator implements Comparator {
    public int compare(Object ib1, Object ib2) {
        return compareIcons((IconBackground) ib1, (IconBackground) ib2);
    }

    /**
     * Compare two icon backgrounds
     */
    public final int compareIcons(IconBackground ib1, IconBackground ib2) {
        return ib1 instanceof EmptyTheme && !(ib2 instanceof EmptyTheme) ? -1
                : ib2 instanceof EmptyTheme
                        && !(ib1 instanceof EmptyTheme) ? 1
                        : ib1.getSortKey() == ib2.getSortKey() ? 0
                                : ib1.getSortKey() <= ib2.getSortKey() ?
                                        1 : -1;
    }
}
