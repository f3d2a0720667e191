/*
 * Represents a wallpaper choice whose image is the bundled custom_wallpaper drawable. Its stream
 * and bitmap decoders all return null and exists2 reports false, so callers can only get the image
 * through getWallpaperDrawable. Applying, from an instance or the static helper, stores the key
 * "custom_wallpaper" as current, and isApplied compares the stored key with this entry's key. It
 * cannot be deleted.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.melmeren.launcher.R;

import java.io.InputStream;

public class CustomWallpaperTheme extends Wallpaper
{
    public CustomWallpaperTheme(Context context)
    {
        super(context, "custom_wallpaper", "", "", 0);
    }

    public boolean exists2()
    {
        return false;
    }

    public InputStream openStream()
    {
        return null;
    }

    protected Bitmap decodeSmall()
    {
        return null;
    }

    protected Bitmap decodeLarge()
    {
        return null;
    }

    public Bitmap decodeBitmap()
    {
        return null;
    }

    public Drawable getWallpaperDrawable()
    {
        return this.context.getResources().getDrawable(R.drawable.custom_wallpaper);
    }

    public void apply()
    {
        setCurrent("custom_wallpaper", this.context);
    }

    public static void applyCustom(Context context)
    {
        setCurrent("custom_wallpaper", context);
    }

    public boolean isApplied()
    {
        return getCurrent(this.context).equals(this.key);
    }

    public boolean isDeletable()
    {
        return false;
    }

    public void confirmDelete(WallpaperDeletionListener listener) {}

    @Override
    public long getLastModified()
    {
        return 0L;
    }
}
