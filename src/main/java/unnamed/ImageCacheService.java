/*
 * Binder-style interface (it extends IInterface) that serves per-package icon bitmaps or bytes, a
 * preview bitmap, wallpaper bytes, and maps of icons and previews.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.IInterface;

import java.util.Map;

public interface ImageCacheService extends IInterface
{
    Bitmap getIconBitmap(String packageName);

    byte[] getIconData(String packageName);

    Bitmap getPreviewBitmap();

    byte[] getWallpaperData();

    Map getIconMap();

    Map getPreviewMap();
}
