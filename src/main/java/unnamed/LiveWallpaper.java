/*
 * Wallpaper entry that stands for the system live wallpaper, under the fixed key "live_wallpaper".
 * It has no file, stream or bitmaps, cannot be deleted, and counts as applied when the stored
 * current ID equals its key.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 * The live wallpaper entry.
 *
 */
public class LiveWallpaper extends Wallpaper {

    public LiveWallpaper(Context context) {
        super(context, "live_wallpaper", "", "", 0);
    }

    public Drawable getIconDrawable() {
        return context.getResources().getDrawable(
                com.melmeren.launcher.R.drawable.live_wallpaper);
    }

    @Override
    public boolean isApplied() {
        return getCurrent(context).equals(key);
    }

    @Override
    public boolean isDeletable() {
        return false;
    }

    @Override
    public void confirmDelete(WallpaperDeletionListener listener) {
    }

    @Override
    public boolean exists2() {
        return false;
    }

    @Override
    public InputStream openStream() {
        return null;
    }

    @Override
    public Bitmap decodeBitmap() {
        return null;
    }

    @Override
    protected Bitmap decodeLarge() {
        return null;
    }

    @Override
    protected Bitmap decodeSmall() {
        return null;
    }

    @Override
    public long getLastModified() {
        return 0;
    }

    /**
     * Applying only records the ID as current; nothing is decoded or copied.
     */
    public void apply() {
        // Save the live wallpaper ID
        setCurrent("live_wallpaper", this.context);
    }

    /**
     * Static form, so callers can record the live wallpaper without an instance.
     */
    public static void applyLive(Context context) {
        setCurrent("live_wallpaper", context);
    }
}
