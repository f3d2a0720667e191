/*
 * A wallpaper backed by a file the user supplied, where the file path also serves as the key. Size
 * and modification time are read once at construction. Deletion goes through a confirm dialog
 * whose listener calls delete, which removes the file and lets the base class switch away if this
 * wallpaper was applied. An applied wallpaper cannot be deleted.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.melmeren.launcher.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class UserWallpaper extends Wallpaper {
    public static final String DEFAULT_WALLPAPER_ID = WallpaperUtils.DEFAULT_WALLPAPER_PATH;
    private String filePath;
    private long lastModified = 0L;

    public UserWallpaper(Context paramContext, String paramString1,
                         String paramString2, String paramString3) {
        // The first argument becomes both key and file path, and its file size feeds the base
        // label.
        super(paramContext, paramString1, paramString2, paramString3,
                PackageUtils.getFileSize(paramString1));

        filePath = paramString1;
        File localFile = new File(filePath);
        // A missing file leaves lastModified at 0, which sorts it after other user wallpapers.
        if (localFile.exists())
            lastModified = localFile.lastModified();
    }

    public static Wallpaper createDefault(Context paramContext) {
        // The default entry gets an empty path argument and the title from a string resource.
        return new UserWallpaper(paramContext,
                WallpaperUtils.DEFAULT_WALLPAPER_PATH,
                paramContext.getString(R.string.wallpaper_user_default), "");
    }

    @Override
    public void confirmDelete(WallpaperDeletionListener paramWallpaperDeletionListener) {
        // One listener serves both OK and Cancel and tells them apart by the button value.
        DeleteConfirmListener onClick = new DeleteConfirmListener(this, paramWallpaperDeletionListener);
        DialogUtils.showConfirmDialog(context, context.getString(R.string.wallpaper_del_confirm_title),
                context.getString(R.string.wallpaper_del_confirm_message), context.getString(R.string.ok), onClick,
                context.getString(R.string.cancel), onClick);
    }

    public void delete() {
        FileUtils2.deleteRecursively(new File(filePath));
        removeIfUnused();
    }

    @Override
    public Bitmap decodeBitmap() {
        return BitmapUtils.decodeFile(filePath, true);
    }

    @Override
    public long getLastModified() {
        return lastModified;
    }

    @Override
    public boolean isApplied() {
        // Compares with the stored current id, so this is true only when this file path was the
        // last one passed to setCurrent.
        return getCurrent(context).equals(key);
    }

    @Override
    public boolean isDeletable() {
        return !isApplied();
    }

    @Override
    public boolean exists2() {
        return new File(filePath).exists();
    }

    @Override
    public InputStream openStream() {
        InputStream localInputStream = null;
        try {
            localInputStream = new FileInputStream(filePath);
        } catch (FileNotFoundException localFileNotFoundException) {
        }
        return localInputStream;
    }

    @Override
    protected Bitmap decodeLarge() {
        // decodeLarge passes 1.0F and decodeSmall passes 0.3F to decodeFileForWidth; the small
        // decode backs the cached thumbnail.
        return BitmapUtils.decodeFileForWidth(context, filePath, 1.0F, true);
    }

    @Override
    protected Bitmap decodeSmall() {
        return BitmapUtils.decodeFileForWidth(context, filePath, 0.3F, true);
    }
}
