package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Drawable loading for themes, memory release, and field access by reflection.
 */
public class AppUtils {

    private static final String TAG = "Launcher.AppUtils";

    /** Corner radius of generated icon backgrounds, in dp. */
    private static final float BACKGROUND_CORNER_DP = 8f;

    /**
     * A drawable from an image file of a theme. Theme files are read from drawable-hdpi folders,
     * so the bitmap is marked as hdpi and scales to the display like a resource would. Null on
     * any failure; with forDefault the caller has its own default, so the failure is not logged.
     */
    public static Drawable getFileDrawable(Context context, String path, boolean forDefault) {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                bitmap.setDensity(DisplayMetrics.DENSITY_HIGH);
                return new BitmapDrawable(context.getResources(), bitmap);
            }
            if (!forDefault) {
                Log.w(TAG, "Cannot decode " + path);
            }
        } catch (Throwable e) {
            // OutOfMemoryError included.
            if (!forDefault) {
                Log.w(TAG, "Cannot load " + path, e);
            }
        }
        return null;
    }

    /**
     * A drawable from resources (the app's or a theme package's). Null on any failure; with
     * forDefault the failure is not logged.
     */
    public static Drawable getResourceDrawable(Context context, Resources res, int resId,
            boolean forDefault) {
        try {
            return res.getDrawable(resId);
        } catch (Throwable e) {
            // Resources.NotFoundException and OutOfMemoryError.
            if (!forDefault) {
                Log.w(TAG, "Cannot load resource 0x" + Integer.toHexString(resId), e);
            }
        }
        return null;
    }

    /** A rounded rectangle filled with color, the background drawn behind an icon. */
    public static Drawable createColorBackground(Context context, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(
                BACKGROUND_CORNER_DP * context.getResources().getDisplayMetrics().density);
        return drawable;
    }

    /** The height of one of rowCount rows sharing axisLength, shrunk by scale. */
    public static float getScaledCellHeight(float axisLength, int rowCount, float scale) {
        return axisLength / rowCount * scale;
    }

    /** Asks the runtime to free memory before a large allocation is retried. */
    public static void releaseMemory() {
        System.gc();
        System.runFinalization();
        System.gc();
    }

    /**
     * The value of the field declared on clazz (hidden or not) in target (null for a static
     * field), or null when it cannot be read.
     */
    public static Object getFieldValue(Object target, Class<?> clazz, String name) {
        try {
            Field field = clazz.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (Exception e) {
            Log.w(TAG, "Cannot read " + clazz.getName() + "." + name, e);
        }
        return null;
    }

    /** Sets the field declared on clazz in target; false when it cannot be written. */
    public static boolean setFieldValue(Object target, Class<?> clazz, String name, Object value) {
        try {
            Field field = clazz.getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
            return true;
        } catch (Exception e) {
            Log.w(TAG, "Cannot write " + clazz.getName() + "." + name, e);
        }
        return false;
    }
}
