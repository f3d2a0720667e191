/*
 * Models wallpapers bundled as drawable resources. Each is keyed "default-" plus its resource name
 * and is shown under the default theme name with an empty description. listWallpapers resolves the
 * names in the wallpapers string array into drawable ids and wraps each one; the decoders and
 * openStream then read that resource id. isApplied treats an empty stored key as the base default
 * wallpaper while the default theme is active. None of these entries can be deleted.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.melmeren.launcher.R;
import com.melmeren.launcher.theme.model.Theme;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DefaultWallpaperTheme extends Wallpaper
{
    protected int wallpaperId;

    protected DefaultWallpaperTheme(Context context, String key, String name, String description, int resolvedVersionCode)
    {
        super(context, key, name, description, resolvedVersionCode);
    }

    public DefaultWallpaperTheme(Context context)
    {
        this(context, "default_workspace_bg", R.drawable.default_workspace_bg);
    }

    public DefaultWallpaperTheme(Context context, String name, int wallpaperId)
    {
        // The resource's size, from PackageUtils, is passed as the superclass's fifth argument.
        // wallpaperId is set only after the chained constructor returns, so the protected
        // constructor leaves it at 0.
        this(context, defaultKey(name), defaultName(context), emptyDescription(context), PackageUtils.getResourceSize(context, wallpaperId));
        this.wallpaperId = wallpaperId;
    }

    public boolean isDeletable()
    {
        return false;
    }

    public void confirmDelete(WallpaperDeletionListener listener) {}

    public boolean isApplied()
    {
        String current = getCurrent(this.context);

        // With no stored key, the entry keyed "default-default_workspace_bg" counts as applied
        // only while the default theme is current; every other entry reports false.
        if (TextUtils.isEmpty(current))
        {
            if (Theme.isDefaultTheme(this.context)) {
                return defaultKey("default_workspace_bg").equals(this.key);
            }
            return false;
        }
        return current.equals(this.key);
    }

    public boolean exists2()
    {
        return true;
    }

    public InputStream openStream()
    {
        Resources res = this.context.getResources();

        return res.openRawResource(this.wallpaperId);
    }

    public Bitmap decodeBitmap()
    {
        Resources res = this.context.getResources();

        // The three decoders differ only in the third argument passed to
        // BitmapUtils.decodeResource: 1, 2 or 4.
        return BitmapUtils.decodeResource(res, this.wallpaperId, 1, true);
    }

    public Bitmap decodeLarge()
    {
        Resources res = this.context.getResources();

        return BitmapUtils.decodeResource(res, this.wallpaperId, 2, true);
    }

    public Bitmap decodeSmall()
    {
        Resources res = this.context.getResources();

        return BitmapUtils.decodeResource(res, this.wallpaperId, 4, true);
    }

    public static List<Wallpaper> listWallpapers(Context context)
    {
        Resources resources = context.getResources();
        String pkgName = resources.getResourcePackageName(R.array.wallpapers);
        String[] wallpapers = resources.getStringArray(R.array.wallpapers);
        List<Wallpaper> list = new ArrayList(wallpapers.length);
        for (String name : wallpapers) {
            list.add(loadWallpaper(context, resources, pkgName, name));
        }
        return list;
    }

    public static void applyDefault(Context context)
    {
        new DefaultWallpaperTheme(context).applyDefault();
    }

    private static DefaultWallpaperTheme loadWallpaper(Context context, Resources resources, String pkgName, String name)
    {
        int id = resources.getIdentifier(name, "drawable", pkgName);
        // getIdentifier returns 0 for an unknown name, so a name without a matching drawable
        // becomes a null element in the list.
        return id == 0 ? null : new DefaultWallpaperTheme(context, name, id);
    }

    public static String defaultKey(String name)
    {
        return "default-" + name;
    }

    protected static String defaultName(Context context)
    {
        return context.getString(R.string.theme_name_default);
    }

    protected static String emptyDescription(Context context)
    {
        return "";
    }

    @Override
    public long getLastModified()
    {
        return 0L;
    }
}
