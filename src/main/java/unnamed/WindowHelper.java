package unnamed;

import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Window look helpers for the chooser screens.
 */
public class WindowHelper {

    /**
     * Dark status bar icons on a light background (Android 6 and later; earlier versions keep
     * the light icons).
     */
    public static void setLightStatusBar(Window window) {
        if (window == null || Build.VERSION.SDK_INT < 23) {
            return;
        }
        final View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
