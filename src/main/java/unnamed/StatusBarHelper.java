package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewConfiguration;

/**
 * Sizes of the system bars and of the home grid, as the home screen's layout math needs them.
 */
public class StatusBarHelper {

    public static int getStatusBarHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    /**
     * 0 on devices whose keys are hardware buttons (no on-screen navigation bar).
     */
    public static int getNavigationBarHeight(Context context) {
        if (ViewConfiguration.get(context).hasPermanentMenuKey()) {
            return 0;
        }
        return getSystemDimension(context, "navigation_bar_height");
    }

    /**
     * Rows of the home grid (slot 0 of the home layout preference).
     */
    public static int getRowCount(Context context) {
        return LauncherPreferences.getHomeLayout(context)[0];
    }

    private static int getSystemDimension(Context context, String name) {
        final Resources resources = context.getResources();
        final int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
