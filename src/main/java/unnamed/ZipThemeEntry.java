/*
 * Presents a downloaded zip theme's wallpaper as a Wallpaper entry keyed "zip_attached-" plus the
 * theme name, with its bytes and bitmaps served by a WallpaperSource. Deletion goes through a
 * confirm dialog whose ZipRemoveListener calls deleteZip, which removes the theme folder and
 * broadcasts the removal. isAttachedZip resets the stored wallpaper when it points at a given zip
 * theme, then reapplies the current theme's own wallpaper.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.melmeren.launcher.R;
import com.melmeren.launcher.theme.model.DownloadedTheme;
import com.melmeren.launcher.theme.model.DownloadedZipTheme;
import com.melmeren.launcher.theme.model.Theme;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ZipThemeEntry extends Wallpaper
{
    @Override
    public long getLastModified()
    {
        return this.timestamp;
    }

    private DownloadedZipTheme zipTheme;
    private long timestamp = 0L;
    private WallpaperSource assets;

    public ZipThemeEntry(Context context, DownloadedZipTheme theme, WallpaperSource src)
    {
        super(context, attachedKey(theme.getThemeName()), theme.getThemeInfo().name,
                theme.getThemeInfo().description, src.getSize());
        this.zipTheme = theme;
        this.assets = src;
        this.timestamp = theme.getThemeInfo().timestamp;
    }

    public boolean isDeletable()
    {
        // An entry is deletable only when neither this wallpaper nor its zip theme is current.
        return !isApplied() && !this.zipTheme.isCurrent();
    }

    /**
     * Asks in a confirm dialog; deletion happens when the positive button is pressed.
     */
    public void confirmDelete(WallpaperDeletionListener listener)
    {
        ZipRemoveListener onClick = new ZipRemoveListener(this, listener);
        DialogUtils.showConfirmDialog(context, context.getString(R.string.theme_del_confirm_title),
                context.getString(R.string.theme_del_confirm_message), context.getString(R.string.ok), onClick,
                context.getString(R.string.cancel), onClick);
    }

    public void deleteZip()
    {
        // After the folder is deleted, removeIfUnused runs, and then a "theme_zip_removed"
        // broadcast carries the theme name under "package_name".
        FileUtils2.deleteFile(new File(this.zipTheme.getThemePath()));
        removeIfUnused();

        Intent i = new Intent();

        i.setAction("theme_zip_removed");
        i.putExtra("package_name", this.zipTheme.getThemeName());
        this.context.sendBroadcast(i);
    }

    public boolean isApplied()
    {
        String current = getCurrent(this.context);

        // With no stored key, the entry counts as applied exactly when its zip theme is current.
        if (TextUtils.isEmpty(current)) {
            return this.zipTheme.isCurrent();
        }
        return current.equals(this.key);
    }

    public boolean exists2()
    {
        return this.assets.exists3();
    }

    public InputStream openStream()
    {
        return this.assets.openStream();
    }

    public Bitmap decodeBitmap()
    {
        // Each decoder forwards to a differently named source method: decodeBitmap to decodeSmall,
        // decodeSmall to decodeLarge, and decodeLarge to decodeMedium.
        return this.assets.decodeSmall();
    }

    public Bitmap decodeSmall()
    {
        return this.assets.decodeLarge();
    }

    public Bitmap decodeLarge()
    {
        return this.assets.decodeMedium();
    }

    public static List<Wallpaper> listZipThemes(Context context)
    {
        List<Theme> themes = DownloadedZipTheme.listZipThemes(context);
        List<Wallpaper> list = new ArrayList(themes.size());
        for (Theme theme : themes)
        {
            // Themes whose icon provider is null are skipped, so the result can be shorter than
            // the theme list.
            Wallpaper w = theme.getIconProvider();
            if (w != null) {
                list.add(w);
            }
        }
        return list;
    }

    public static boolean isAttachedZip(Context context, String themeName)
    {
        String current = getCurrent(context);

        if (("zip_attached-" + themeName).equals(current))
        {
            // The stored key is cleared first. Then "default" reapplies the bundled default
            // wallpaper, while any other name reapplies that theme's provider if both the theme
            // and the provider exist. Returns true even when nothing was reapplied.
            setCurrent(null, context);
            String currentZip = Theme.getCurrentThemeName(context);
            if ("default".equals(currentZip)) {
                DefaultWallpaperTheme.applyDefault(context);
            }else
            {
                  DownloadedTheme theme=DownloadedTheme.findTheme(context, currentZip);
                  if (theme != null) {
                      Wallpaper wallpaper=theme.getIconProvider();
                      if (wallpaper != null) {
                          wallpaper.applyDefault();
                      }
                  }
            }

            return true;
        }
        return false;
    }


    public static String attachedKey(String zip)
    {
        return "zip_attached-" + zip;
    }
}
