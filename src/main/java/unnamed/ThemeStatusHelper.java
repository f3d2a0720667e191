/*
 * Static helpers that check whether a theme ID is in a theme list and report to a Handler. They
 * send message 200 when no list is available and 108 when the ID is listed, and send nothing
 * otherwise.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import java.util.List;

/**
 * Class that updates the status of a theme
 */
public abstract class ThemeStatusHelper {
    public static boolean isListed(ThemeId themeId, List<String> themeList) {
        // A null list counts as not listed.
        return themeList == null ? false : themeList.contains(themeId.getId());
    }

    public static void updateStatus(Context context, ThemeId themeId,
            boolean isLegacyDevice, Handler handler) {
        // The isLegacyDevice argument does not affect the result.
        List<String> themeList = loadThemeList(context);
        if (themeList == null) {
            if (handler != null) {
                handler.sendEmptyMessage(200);
            }
        } else if (isListed(themeId, themeList)) {
            if (handler != null) {
                handler.sendEmptyMessage(108);
            }
        }
    }

    /**
     * Returns null, so updateStatus always takes the 200 branch when a handler is given.
     */
    private static List<String> loadThemeList(Context context) {
        return null;
    }
}
