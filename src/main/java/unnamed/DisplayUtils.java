package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Sizes of the default display. The display sizes are the area the app may draw in, in the
 * current orientation; the screen sizes are the whole physical screen, system bars included.
 */
public class DisplayUtils {

    public static Display getDefaultDisplay2(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay();
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        getDefaultDisplay2(context).getMetrics(metrics);
        return metrics;
    }

    private static DisplayMetrics getRealMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        getDefaultDisplay2(context).getRealMetrics(metrics);
        return metrics;
    }

    public static int getDisplayWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return getRealMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getRealMetrics(context).heightPixels;
    }

    /** The shorter of the display's two sides, whatever the orientation. */
    public static int getShortSide(Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    /** The longer of the display's two sides, whatever the orientation. */
    public static int getLongSide(Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    /** The display's size as in portrait: {width, height} = {short side, long side}. */
    public static int[] getPortraitDimensions(Context context) {
        return new int[] { getShortSide(context), getLongSide(context) };
    }

    /**
     * The screen size class of the configuration: 1 small, 2 normal, 3 large, 4 xlarge
     * (Configuration.SCREENLAYOUT_SIZE_*), 0 when undefined.
     */
    public static int getScreenSizeClass(Context context) {
        return context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    /** True when the activity's window has FLAG_FULLSCREEN set; false for any other context. */
    public static boolean isFullScreen(Context context) {
        if (!(context instanceof Activity)) {
            return false;
        }
        int flags = ((Activity) context).getWindow().getAttributes().flags;
        return (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }
}
