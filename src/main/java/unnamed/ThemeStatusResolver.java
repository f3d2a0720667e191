package unnamed;

import android.content.Context;

/**
 * Resolves the status of a font theme
 */
public class ThemeStatusResolver extends ThemeStatusHelper {
    /**
     * Returns the status for the given theme
     */
    public static int resolveStatus(Context context, String entryId) {
        FontTheme theme = null;
        if ("default".equals(entryId)) {
            theme = new DefaultFontTheme(context);
        } else {
            // Load downloaded theme
            theme = DownloadedFontTheme.createFont(context,
                    entryId);
        }

        // Returns 0 when no theme is found, 1 for the default theme, and 2 otherwise.
        return theme == null ? 0 : theme.isDefault() ? 1
                : 2;
    }
}
