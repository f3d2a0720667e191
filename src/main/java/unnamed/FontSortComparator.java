/*
 * Orders fonts by getSortKey descending, so larger keys come first; e.g. keys 5 and 3 give -1, and
 * equal keys give 0.
 */
package unnamed;

import java.util.Comparator;

class FontSortComparator implements Comparator {
    public int compare(Object f1, Object f2) {
        return compareFonts((FontTheme) f1, (FontTheme) f2);
    }

    /**
     * Compare two fonts by their sort keys
     */
    public final int compareFonts(FontTheme f1, FontTheme f2) {
        if (f1.getSortKey() == f2.getSortKey()) {
            return 0;
        }
        return f1.getSortKey() > f2.getSortKey() ? -1 : 1;
    }
}
