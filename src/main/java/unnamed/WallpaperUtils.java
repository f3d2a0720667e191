/*
 * Loads, resizes, saves and sets the system wallpaper for the launcher. loadWallpaperBitmap first
 * asks WallpaperManager for the drawable. It falls back to reading the wallpaper file through the
 * IWallpaperManager service, then to a framework resource. It can also resize the result to the
 * display and swap it into WallpaperManager's cached field by reflection, so the loaded bitmap can
 * be recycled. saveWallpaperTo copies the current wallpaper file to a path through a temp file.
 * setWallpaperWithRetry and applyWallpaper set a new wallpaper and report the result to a Handler.
 */
package unnamed;

import android.app.IWallpaperManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;

import com.melmeren.launcher.ui.wallpaper.MockStub;

import dalvik.system.VMRuntime;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class WallpaperUtils {

    /**
     * Filled on the first getWallpaperManager call from the application context, then reused
     * whatever context later callers pass.
     */
    private static WallpaperManager wallpaperManager;

    public static final String DEFAULT_WALLPAPER_PATH =
            ApkNameResolver.getPath("wallpaper/default");

    /**
     * saveWallpaperTo writes its copy here first and only then moves it into place.
     */
    public static final String TEMP_WALLPAPER_PATH =
            DEFAULT_WALLPAPER_PATH + ".tmp";


    public static WallpaperManager getWallpaperManager(final Context ctx) {

        if (wallpaperManager == null) {

            WallpaperManager wm = WallpaperManager.getInstance(
                    ctx.getApplicationContext());

            // Falls back to the system service lookup when getInstance yields null.
            if (wm == null) wm = (WallpaperManager) ctx.getApplicationContext()
                    .getSystemService("wallpaper");

            wallpaperManager = wm;
        }

        return wallpaperManager;
    }

    public static boolean isLiveWallpaper(final Context ctx) {
        // A non-null WallpaperInfo means a live wallpaper service is set; a static image has none.
        return getWallpaperManager(ctx).getWallpaperInfo() != null;
    }

    public static void suggestDesiredDimensions(final Context ctx, final boolean single) {
        final WallpaperManager wm = getWallpaperManager(ctx);

        final int[] size = DisplayUtils.getPortraitDimensions(ctx);

        // Width is one or two portrait widths depending on single, and height is the portrait
        // height; e.g. dimensions {1080, 1920} with single false suggest 2160 x 1920.
        wm.suggestDesiredDimensions((single ? 1 : 2) * size[0], size[1]);
    }

    private static Bitmap loadWallpaperFile(final Context ctx, final WallpaperManager wm) {
        try {
            final Bundle params = new Bundle();
            final IWallpaperManager service = wm.getIWallpaperManager();

            // params is passed in empty, and the width and height entries are read from it
            // afterwards.
            ParcelFileDescriptor fd = service.getWallpaper(ctx.getPackageName(), new MockStub(),
                    WallpaperManager.FLAG_SYSTEM, params, android.os.Process.myUserHandle().getIdentifier());

            if (fd != null) {
                final int w = params.getInt("width", 0);
                final int h = params.getInt("height", 0);

                // Without positive size entries, the file is decoded at full size. Otherwise it is
                // decoded with low-memory options and fit-centred to w x h.
                if (w <= 0 || h <= 0) {

                    Bitmap bm = BitmapFactory.decodeFileDescriptor(
                            fd.getFileDescriptor(), null, null);

                    try {
                        fd.close();
                    } catch (final IOException ignored) {
                    }

                    if (bm != null) {
                        // Tags the bitmap with the device density, so drawing does not rescale it
                        // for a density mismatch.
                        bm.setDensity(DisplayMetrics.DENSITY_DEVICE);
                    }

                    return bm;
                }

                final BitmapFactory.Options options =
                        BitmapUtils.setLowMemoryOptions(null);

                final Bitmap bm = BitmapFactory.decodeFileDescriptor(
                        fd.getFileDescriptor(), null, options);

                try {
                    fd.close();
                } catch (final IOException ignored) {
                }

                // A RemoteException or a null descriptor makes this method return null, which lets
                // the caller move on to the framework default.
                return BitmapUtils.fitCenter(ctx, bm, w, h);
            }
        } catch (final RemoteException ignored) {
        }
        return null;
    }

    private static Bitmap loadDefaultWallpaper(final Context ctx, final WallpaperManager wm) {
        try {
            final Resources res = ctx.getResources();
            // Framework drawable resource id
            final InputStream is = res.openRawResource(17302046);

            final IWallpaperManager service = wm.getIWallpaperManager();

            if (is != null) {
                // Same scheme as loadWallpaperFile, but the target size is the service's width and
                // height hints for the default display.
                final int width = service.getWidthHint(android.view.Display.DEFAULT_DISPLAY);
                final int height = service.getHeightHint(android.view.Display.DEFAULT_DISPLAY);

                if (width <= 0 || height <= 0) {

                    Bitmap bm = BitmapFactory.decodeStream(is, null, null);

                    try {
                        is.close();
                    } catch (final IOException ignored) {
                    }

                    if (bm != null) {
                        bm.setDensity(DisplayMetrics.DENSITY_DEVICE);
                    }

                    return bm;
                }

                final BitmapFactory.Options options =
                        BitmapUtils.setLowMemoryOptions(null);

                final Bitmap bm = BitmapFactory.decodeStream(is, null, options);

                try {
                    is.close();
                } catch (final IOException ignored) {
                }

                // If fitting runs out of memory, the unfitted decoded bitmap is returned instead.
                try {
                    return BitmapUtils.fitCenter(ctx, bm, width, height);
                } catch (final OutOfMemoryError er) {
                    Log.w("Launcher.WallpaperUtils", "Can't generate default bitmap", er);

                    return bm;
                }
            }
        } catch (final RemoteException ignored) {
        }
        return null;
    }

    public static Bitmap loadWallpaperBitmap(final Context ctx, final boolean resize) {

        final WallpaperManager wm = getWallpaperManager(ctx);

        Bitmap bm = null;

        try {
            // Only BitmapDrawable results are used; any other drawable leaves bm null and falls
            // through to the file and resource fallbacks.
            Drawable drawable = wm.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                bm = ((BitmapDrawable) drawable).getBitmap();
            }
        } catch (final OutOfMemoryError e) {
            AppUtils.releaseMemory();

            try {
                final Drawable drawable = wm.getDrawable();
                if (drawable instanceof BitmapDrawable) {
                    bm = ((BitmapDrawable) drawable).getBitmap();
                }

            } catch (final OutOfMemoryError er) {
            }
        } catch (final Throwable ex) {
            Log.e("Launcher.WallpaperUtils", "Failed to load the wallpaper by system.", ex);
        }

        // Fallback chain: the wallpaper file through the service, then the framework default. A
        // throw from either is logged and leaves bm null.
        if (bm == null) {
            try {
                bm = loadWallpaperFile(ctx, wm);
                if (bm == null) {
                    bm = loadDefaultWallpaper(ctx, wm);
                }
            } catch (final Throwable ex) {
                Log.e("Launcher.WallpaperUtils", "Failed to load the wallpaper by custom.", ex);
            }
        }

        if (resize) {

            Bitmap resized = null;

            if (bm != null) {
                final int height = DisplayUtils.getDisplayHeight(ctx);
                final int width = DisplayUtils.getDisplayWidth(ctx);

                // In portrait, a height within 10% of the display height is kept; e.g. height 1920
                // accepts 1728 to 2112. Outside that band the bitmap is resized to height pixels
                // tall by one display width, or two unless usesSecondWallpaperType, in RGB_565.
                if (width < height) {

                    if (bm.getHeight() < (int) (height * 0.9) ||
                            bm.getHeight() > (int) (height * 1.1)) {

                        int size = width;

                        if (!LauncherPreferences.usesSecondWallpaperType(ctx)) {
                            size *= 2;
                        }

                        resized = BitmapUtils.resizeBitmap(bm, size, height, Bitmap.Config.RGB_565);

                    } else if (bm.getConfig() == Bitmap.Config.ARGB_8888) {

                        resized = BitmapUtils.resizeBitmap(bm, bm.getWidth(), bm.getHeight(), Bitmap.Config.RGB_565);
                    }
                } else {

                    // Landscape swaps the roles: the band is around the display width, and the
                    // target is the display height (doubled unless usesSecondWallpaperType) wide
                    // by the display width tall.
                    if (bm.getHeight() < (int) (width * 0.9) ||
                            bm.getHeight() > (int) (width * 1.1)) {

                        int size = height;

                        if (!LauncherPreferences.usesSecondWallpaperType(ctx)) {
                            size *= 2;
                        }

                        resized = BitmapUtils.resizeBitmap(bm, size, width, Bitmap.Config.RGB_565);

                    } else if (bm.getConfig() == Bitmap.Config.ARGB_8888) {

                        resized = BitmapUtils.resizeBitmap(bm, bm.getWidth(), bm.getHeight(), Bitmap.Config.RGB_565);
                    }
                }

                // The loaded bitmap is recycled only after the reflective swap succeeds. If
                // sGlobals is missing or the swap fails, both bitmaps stay alive and resized is
                // still returned.
                if (resized != null && resized != bm) {
                    // Replace the system's cached wallpaper so the original can be recycled
                    final Object sGlobals = AppUtils.getFieldValue(null, WallpaperManager.class, "sGlobals");

                    if (sGlobals != null) {
                        final boolean isSet = AppUtils.setFieldValue(sGlobals, sGlobals.getClass(), "mWallpaper", resized);

                        if (isSet) {
                            BitmapUtils.recycleBitmap(bm);
                        }
                    }
                    bm = resized;
                }
            }
        }

        return bm;
    }

    public static void restoreDefaultWallpaper(final Context ctx) {
        // Saves the current system wallpaper to the default path first, then marks the default
        // entry checked only if exists2 reports true.
        saveWallpaperTo(ctx, WallpaperUtils.DEFAULT_WALLPAPER_PATH);

        Wallpaper defaultWallpaper = UserWallpaper.createDefault(ctx);

        if (defaultWallpaper.exists2())
            defaultWallpaper.setChecked(true);

    }

    public static void saveWallpaperTo(final Context ctx, final String path) {
        // Returns at once unless isStorageMounted and isStorageWritable both hold.
        if (!PackageUtils.isStorageMounted() || !PackageUtils.isStorageWritable()) return;

        File tmp = null;

        try {
            final WallpaperManager wm = getWallpaperManager(ctx);
            final IWallpaperManager service = wm.getIWallpaperManager();

            final Bundle params = new Bundle();
            final ParcelFileDescriptor fd = service.getWallpaper(ctx.getPackageName(), new MockStub(),
                    WallpaperManager.FLAG_SYSTEM, params, android.os.Process.myUserHandle().getIdentifier());

            if (fd != null) {
                final FileInputStream fis = new FileInputStream(fd.getFileDescriptor());

                // The temp file receives the copy so that the target is replaced only after a
                // non-empty copy has been made.
                tmp = new File(WallpaperUtils.TEMP_WALLPAPER_PATH);

                IoUtils.copyToFile(fis, tmp);

                // An empty copy is deleted and the existing target is left untouched.
                if (tmp.exists() && tmp.length() == 0) {
                    FileUtils2.deleteFile(tmp);
                    return;
                }

                final File wallpaper = new File(path);

                if (wallpaper.exists()) {
                    FileUtils2.deleteFile(wallpaper);
                }

                FileUtils2.moveFile(tmp, wallpaper);
            }
        } catch (final Throwable ex) {
            // Any failure abandons the save, and finally deletes the temp file if it still exists.
            return;
        } finally {
            if (tmp != null && tmp.exists()) {
                FileUtils2.deleteFile(tmp);
            }
        }
    }

    public static boolean setWallpaperWithRetry(final Context ctx, final InputStream data,
                                                final Bitmap bitmap, final String path,
                                                final Handler handler) {
        // Needs either a bitmap that is not recycled or a stream; when both are given,
        // applyWallpaper uses the stream.
        if ((bitmap == null || bitmap.isRecycled()) && (data == null)) {
            return false;
        }

        // At most two attempts, and only OutOfMemoryError leads to a retry, after System.gc. A
        // true or false result returns at once and sends message 1 or 2. A RuntimeException sends
        // 2 and returns false.
        int attempts = 2;

        while (attempts-- > 0) {
            try {
                VMRuntime.getRuntime().gcSoftReferences();

                if (applyWallpaper(ctx, data, bitmap, path)) {
                    if (handler != null) {
                        handler.sendEmptyMessage(1);
                    }
                    return true;
                } else {
                    if (handler != null) {
                        handler.sendEmptyMessage(2);
                    }
                    return false;
                }
            } catch (final OutOfMemoryError er) {
                System.gc();
            } catch (final RuntimeException er) {
                if (handler != null) {
                    handler.sendEmptyMessage(2);
                }
                return false;
            }
        }

        // Reached only after both attempts ran out of memory.
        if (handler != null) {
            handler.sendEmptyMessage(2);
        }

        return false;
    }

    public static boolean applyWallpaper(final Context ctx, final InputStream data,
                                         final Bitmap bitmap, final String path) {
        try {
            // A non-null stream wins over the bitmap. The path is recorded as current only after
            // the system call returns; an IOException returns false without recording it.
            if (data == null) {
                getWallpaperManager(ctx).setBitmap(bitmap);
            } else {
                getWallpaperManager(ctx).setStream(data);
            }

            if (path != null) {
                Wallpaper.setCurrent(path, ctx);
            }

            return true;
        } catch (final IOException ex) {
            return false;
        }
    }
}
