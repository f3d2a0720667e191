package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.melmeren.launcher.R;
import com.melmeren.launcher.theme.model.Theme;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Theme-aware drawable loading utilities.
 *
 * Loads drawables from an unpacked theme directory, an installed theme package,
 * or the fallback drawable directory, and from the app's own resources.
 */
public final class ThemeDrawables {

    /**
     * Load a drawable from the current theme. An unpacked theme directory is searched first
     * (png, then jpg); otherwise the theme package's resources are used. If the theme package
     * is not installed, the fallback drawable directory is searched.
     */
    public static Drawable loadThemeDrawable(final Context ctx, final String key, final boolean forDefault) {
        // Stays null for the default theme, a missing file or resource, or any failure, so callers
        // must fall back themselves.
        Drawable result = null;
        if (!Theme.isDefaultTheme(ctx)) {
            try {
                try {
                    String pkg = Theme.getCurrentThemeName(ctx);
                    // An unpacked copy of the theme lives under CURRENT_DIR in a folder named
                    // after the theme package, and takes precedence over the installed package.
                    File themeRoot = new File(Theme.CURRENT_DIR, pkg);

                    if (themeRoot.exists()) {
                        // Only the hdpi folder is searched in an unpacked theme; other density
                        // folders are ignored.
                        File drawDir = new File(themeRoot, "res/drawable-hdpi");
                        File pngFile = new File(drawDir, key + ".png");

                        // A png wins over a jpg with the same key.
                        if (pngFile.exists()) {
                            result = AppUtils.getFileDrawable(ctx, pngFile.getPath(), forDefault);
                        } else {
                            File jpgFile = new File(drawDir, key + ".jpg");
                            if (jpgFile.exists()) {
                                result = AppUtils.getFileDrawable(ctx, jpgFile.getPath(), forDefault);
                            }
                        }
                    } else {
                        // Throws NameNotFoundException when the theme package is not installed,
                        // which routes the lookup to the fallback drawable directory below.
                        Context themeCtx = ctx.createPackageContext(pkg, 0);
                        Resources themeRes = themeCtx.getResources();
                        // A return of 0 means the theme package has no drawable of that name, and
                        // the result stays null.
                        int resId = themeRes.getIdentifier(key, "drawable", pkg);
                        if (resId != 0) {
                            result = AppUtils.getResourceDrawable(ctx, themeRes, resId, forDefault);
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // The fallback directory uses the same png-then-jpg order as the unpacked
                    // theme.
                    File backupFile = new File(Theme.DRAWABLE_DIR, key + ".png");
                    if (backupFile.exists()) {
                        result = AppUtils.getFileDrawable(ctx, backupFile.getPath(), forDefault);
                    } else {
                        backupFile = new File(Theme.DRAWABLE_DIR, key + ".jpg");
                        if (backupFile.exists()) {
                            result = AppUtils.getFileDrawable(ctx, backupFile.getPath(), forDefault);
                        }
                    }
                }
            } catch (Throwable target) {
                // A failing theme lookup yields no drawable.
            }
        }
        return result;
    }

    /**
     * Load a drawable by name from the app's own resources (no theme).
     * Returns null if no such drawable exists.
     */
    public static Drawable loadResourceDrawable(final Context ctx, final String resName, final boolean forDefault) {
        Resources appRes = ctx.getResources();
        // Looks the name up in this app's package, so a theme package never supplies it.
        int resId = appRes.getIdentifier(resName, "drawable", ctx.getPackageName());
        Drawable result = null;

        if (resId != 0) {
            result = AppUtils.getResourceDrawable(ctx, appRes, resId, forDefault);
        }
        return result;
    }

    /**
     * Load a drawable by resource ID. With a non-default theme, the folder icon background
     * is taken from the theme when it provides one.
     */
    public static Drawable loadIconDrawable(final int resId, final Context ctx, final boolean forDefault) {
        Resources appRes = ctx.getResources();
        Drawable result;

        // The default theme always uses the app resource unchanged.
        if (Theme.isDefaultTheme(ctx)) {
            result = AppUtils.getResourceDrawable(ctx, appRes, resId, forDefault);
        } else {
            result = null;
            // Only the folder background can be replaced by a theme; every other resource ID falls
            // through to the app resource.
            if (resId == R.drawable.folder_icon_bg) {
                result = loadThemeDrawable(ctx, "icon_folder", forDefault);
            }

            // Covers both a non-folder resource and a theme that has no icon_folder drawable.
            if (result == null) {
                result = AppUtils.getResourceDrawable(ctx, appRes, resId, forDefault);
            }
        }
        return result;
    }

    /**
     * Convert a density-independent pixel size to screen pixels.
     */
    public static int dpToPx(final Context ctx, final float dp) {
        float density = ctx.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 2 dp at density 1.5 is
        // (int)(3.5) = 3.
        return (int) (dp * density + 0.5f);
    }

    /**
     * Open an input stream for a file within the active theme directory.
     * Returns null if the theme is not unpacked or the file does not exist.
     */
    public static InputStream openThemeStream(final Context ctx, final String assetPath) {
        FileInputStream stream = null;
        if (!Theme.isDefaultTheme(ctx)) {
            try {
                String pkg = Theme.getCurrentThemeName(ctx);
                File themeRoot = new File(Theme.CURRENT_DIR, pkg);
                // Only unpacked themes are read; an installed theme package is never opened here,
                // so null is returned for it.
                if (themeRoot.exists()) {
                    File target = new File(themeRoot, assetPath);
                    if (target.exists()) {
                        stream = new FileInputStream(target);
                    }
                }
            } catch (Throwable err) {
                // A failing theme lookup yields no stream.
            }
        }
        return stream;
    }
}
