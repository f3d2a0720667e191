/*
 * Holds the launcher's cached static wallpaper bitmap and keeps the activity window's pixel format
 * and background in step with whether the system wallpaper is live. updateBackground loads the
 * bitmap, or drops it for a live wallpaper. fetchBitmap reloads a recycled bitmap on demand.
 * refreshBackground decides whether a reload is needed, and releaseBitmap frees the bitmap before
 * reloading through updateBackground.
 */
package unnamed;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.view.Window;

import com.melmeren.launcher.Launcher;

public class WallpaperHolder {

    private Bitmap bitmap;
    private Launcher launcher;

    public WallpaperHolder(Launcher launcher) {
        this.launcher = launcher;
    }

    private Bitmap getBitmap() {
        return this.bitmap;
    }

    private void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean isEmpty() {
        return getBitmap() == null;
    }

    /**
     * A single screen uses RGBA_8888 and any other count uses RGB_565; setFormat is called only
     * when the window's current format differs.
     */
    public static void applyWindowFormat(Context ctx, Window window) {
        if (LauncherPreferences.getScreenCount(ctx) == 1) {
            if (window.getAttributes().format != PixelFormat.RGBA_8888)
                window.setFormat(PixelFormat.RGBA_8888);
        } else {
            if (window.getAttributes().format != PixelFormat.RGB_565)
                window.setFormat(PixelFormat.RGB_565);
        }
    }

    public void updateBackground(boolean removeCurrent) {
        // A bitmap is loaded when replacement is forced or the wallpaper is static; a null load
        // keeps the previous bitmap. A live wallpaper instead clears the bitmap and sets the
        // window format to TRANSPARENT.
        if (removeCurrent || !WallpaperUtils.isLiveWallpaper(launcher)) {
            Bitmap bitmap = WallpaperUtils.loadWallpaperBitmap(launcher, true);
            if (bitmap != null) {
                setBitmap(bitmap);
            }
            applyWindowFormat(launcher, launcher.getWindow());
            launcher.getWindow().setBackgroundDrawable(null);
        } else {

            setBitmap(null);
            launcher.getWindow().setFormat(PixelFormat.TRANSPARENT);
            launcher.getWindow().setBackgroundDrawable(null);

        }
    }


    public Bitmap fetchBitmap() {
        Bitmap bitmap = getBitmap();
        // A recycled cache is replaced by a fresh load, and that new result is both stored and
        // returned.
        if (bitmap.isRecycled()) {
            bitmap = WallpaperUtils.loadWallpaperBitmap(launcher, true);
            setBitmap(bitmap);
        }
        return bitmap;
    }

    public void refreshBackground() {
        // With a cached bitmap, a wallpaper that is now live goes through updateBackground(false),
        // which clears the bitmap, and the workspace wallpaper offset is refreshed. A still-static
        // wallpaper only reapplies the window format. Without a cached bitmap, a static wallpaper
        // is loaded.
        if (getBitmap() != null) {
            if (WallpaperUtils.isLiveWallpaper(launcher)) {
                updateBackground(false);
                if (launcher.getWorkspaceView() != null) launcher.getWorkspaceView().updateWallpaperOffset();
            } else {
                applyWindowFormat(launcher, launcher.getWindow());
            }
        } else {
            if (!WallpaperUtils.isLiveWallpaper(launcher)) {
                updateBackground(false);
            }

        }
    }

    public void releaseBitmap() {

        // Stays true unless the system's cached wallpaper could not be cleared and is this same
        // bitmap; only then is recycling skipped and the field kept.
        boolean removeSystemCache = true;

        // The system keeps its own cached wallpaper bitmap; clear it via reflection
        final Object sGlobals = AppUtils.getFieldValue(null, WallpaperManager.class
                , "sGlobals");

        if (sGlobals != null) {
            final Object wallpaper = AppUtils.getFieldValue(sGlobals, sGlobals.getClass(), "mWallpaper");

            if (wallpaper != null) {

                final boolean removed =
                        AppUtils.setFieldValue(sGlobals, sGlobals.getClass(), "mWallpaper", null);

                if (!removed) {
                    removeSystemCache = wallpaper != bitmap;
                } else {
                    removeSystemCache = true;
                }
            }
        }

        if (removeSystemCache) {
            BitmapUtils.recycleBitmap(bitmap);
            bitmap = null;

        }
        // Then the usual rules apply again: a static wallpaper is reloaded into the field, and a
        // live one leaves it null.
        updateBackground(false);
    }
}
