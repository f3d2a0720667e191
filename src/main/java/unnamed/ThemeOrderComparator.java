package unnamed;

import com.melmeren.launcher.theme.model.Theme;

import java.util.Comparator;

/**
 * Sorts themes by descending timestamp.
 */
public class ThemeOrderComparator implements Comparator {
    public int compare(Object t1, Object t2) {
        return compareByOrder((Theme) t1, (Theme) t2);
    }

    /**
     * Compare two theme according to their order
     */
    public final int compareByOrder(Theme t1, Theme t2) {
        if (t1.getThemeInfo().timestamp == t2.getThemeInfo().timestamp) {
            return 0;
        }
        return t1.getThemeInfo().timestamp > t2.getThemeInfo().timestamp ? -1 : 1;
    }
}
