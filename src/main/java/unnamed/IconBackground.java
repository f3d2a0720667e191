package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.melmeren.launcher.theme.model.Theme;

import java.util.Comparator;

/**
 * Base class of an icon background.
 *
 */
public abstract class IconBackground {
    public static final String iconBgPath = Theme.CUSTOM_DIR + "/icon_bg/icon_bg.png";
    public static final String iconFgPath = Theme.CUSTOM_DIR + "/icon_bg/icon_fg.png";

    protected static final Comparator<IconBackground> ORDER = new IconBgComparator();
    /** The ID of the icon background. */
    protected String id;
    /** The title of the icon background. */
    protected String title;
    protected Context context;
    /** The sort key of the icon background. */
    protected long sortKey = 0;

    /** The previous set icon background. */
    private static String currentIconBg;

    public IconBackground(Context context, String id, String title) {
        this.context = context;
        this.id = id;
        this.title = title;
    }

    /**
     * @return the sort key which determines the order in the list
     */
    protected abstract long getSortKey();

    /**
     * Save the current icon background to make it take effect.
     */
    public static void saveCurrent(String iconBg, Context context) {
        PrefsHelper.putDefaultString(context,
                "CURRENT_THEME_ICON_BG", iconBg);
        currentIconBg = iconBg;
    }

    /**
     * Clear the cached icon background.
     */
    public static void clearCache() {
        currentIconBg = null;
    }

    /**
     * @return the previous saved icon background
     */
    public static String loadCurrent(Context context) {
        // The preference is cached in a static field; clearCache forces a reread.
        if (currentIconBg == null) {
            currentIconBg = PrefsHelper.getDefaultString(
                    context, "CURRENT_THEME_ICON_BG", "");
        }
        return currentIconBg;
    }

    public static boolean hasCurrent(Context context) {
        return !TextUtils.isEmpty(loadCurrent(context));
    }

    public static boolean isNoneSelected(Context context) {
        boolean result = false;
        if (hasCurrent(context)) {
            result = "default-icon_bg_none".equals(loadCurrent(context));
        } else {
            // The string comparison is always false, so this branch returns false.
            result = Theme.isDefaultTheme(context)
                    && "icon_bg_none".equals("icon_bg");
        }
        return result;
    }

    /**
     * Strips a known prefix, e.g. "downloaded-foo" becomes "foo"; anything else returns null.
     */
    public static String extractName(String name) {
        if (!TextUtils.isEmpty(name) && (name.startsWith("default-")
                || name.startsWith("attached-") || name.startsWith("zip_attached-")
                || name.startsWith("downloaded-"))) {
            name = name.substring(name.indexOf("-") + "-".length());
        } else {
            name = null;
        }
        return name;
    }

    public static boolean isDefaultSelected(Context context) {
        boolean result = false;
        String currentValue = loadCurrent(context);
        if (TextUtils.isEmpty(currentValue)) { // Not set yet
            result = Theme.isDefaultTheme(context);
        } else {
            // Matches any value beginning with "default", including "default-icon_bg_none".
            result = currentValue.startsWith("default");
        }
        return result;
    }

    public static boolean isIconBgSelected(Context context) {
        boolean result = false;
        String currentValue = loadCurrent(context);
        if (TextUtils.isEmpty(currentValue)) { // Not set yet
            result = Theme.isDefaultTheme(context);
        } else {
            result = "icon_bg".equals(extractName(currentValue));
        }
        return result;
    }

}
