/*
 * Represents the icon background attached to a downloaded zip theme. It is keyed "zip_attached-"
 * plus the theme's name and takes its title and sort order from that theme's info. isAttached
 * checks whether the stored icon background is a given zip theme's attached one. If so, it
 * replaces the stored choice before returning true, so the call changes state as well as
 * answering. A static set holds a fixed list of zip theme names.
 */
package unnamed;

import android.content.Context;

import com.melmeren.launcher.theme.model.DownloadedZipTheme;
import com.melmeren.launcher.theme.model.Theme;

import java.util.HashSet;
import java.util.Set;

public class ZipAttachedTheme extends IconBackground
{
    @Override
    public long getSortKey()
    {
        return this.sortKey;
    }
    /**
     * Filled once in the static block with 32 entries, sixteen under each of two package prefixes,
     * each starting with "zip_".
     */
    private static Set<String> zipThemePackages;
    private ThemeListener listener;
    private DownloadedZipTheme theme;
    static
    {
        zipThemePackages = new HashSet();
        zipThemePackages.add("zip_net.melmeren.launcher.theme.ptAndroid40");
        zipThemePackages.add("zip_net.melmeren.launcher.theme.IVaiVzkEBFPARon");
        zipThemePackages.add("zip_net.melmeren.launcher.theme.JLWNgyxkmULDGYJ");
        zipThemePackages.add("zip_net.melmeren.launcher.theme.JgvIfjiqLOyeLxg");
        zipThemePackages.add("zip_net.melmeren.launcher.theme.KbNFTeQjBCzEZwe");
        zipThemePackages.add("zip_net.melmeren.launcher.theme.MUzSohJfZSojcHs");
        zipThemePackages.add("zip_net.melmeren.launcher.theme.NLgCZdomCdXOsmP");
        zipThemePackages.add("zip_net.melmeren.launcher.theme.RytwjxENKqyaSod");
        zipThemePackages.add("zip_net.melmeren.launcher.theme.SmsAkrpCFfXIjop");
        zipThemePackages.add("zip_net.melmeren.launcher.theme.VtHGCRhtvryZGwf");
        zipThemePackages.add("zip_net.melmeren.launcher.theme.WyruyYUatVaZsgQ");
        zipThemePackages.add("zip_net.melmeren.launcher.theme.aWrNoYvNTjuUfSy");
        zipThemePackages.add("zip_net.melmeren.launcher.theme.aWtWUfFnaaxwiyt");
        zipThemePackages.add("zip_net.melmeren.launcher.theme.apSxyQxWsZTEjzu");
        zipThemePackages.add("zip_net.melmeren.launcher.theme.mTrsLQUiFPqjzHy");
        zipThemePackages.add("zip_net.melmeren.launcher.theme.wqcGTlNvPaftYTO");


        zipThemePackages.add("zip_com.melmeren.launcher.theme.ptAndroid40");
        zipThemePackages.add("zip_com.melmeren.launcher.theme.IVaiVzkEBFPARon");
        zipThemePackages.add("zip_com.melmeren.launcher.theme.JLWNgyxkmULDGYJ");
        zipThemePackages.add("zip_com.melmeren.launcher.theme.JgvIfjiqLOyeLxg");
        zipThemePackages.add("zip_com.melmeren.launcher.theme.KbNFTeQjBCzEZwe");
        zipThemePackages.add("zip_com.melmeren.launcher.theme.MUzSohJfZSojcHs");
        zipThemePackages.add("zip_com.melmeren.launcher.theme.NLgCZdomCdXOsmP");
        zipThemePackages.add("zip_com.melmeren.launcher.theme.RytwjxENKqyaSod");
        zipThemePackages.add("zip_com.melmeren.launcher.theme.SmsAkrpCFfXIjop");
        zipThemePackages.add("zip_com.melmeren.launcher.theme.VtHGCRhtvryZGwf");
        zipThemePackages.add("zip_com.melmeren.launcher.theme.WyruyYUatVaZsgQ");
        zipThemePackages.add("zip_com.melmeren.launcher.theme.aWrNoYvNTjuUfSy");
        zipThemePackages.add("zip_com.melmeren.launcher.theme.aWtWUfFnaaxwiyt");
        zipThemePackages.add("zip_com.melmeren.launcher.theme.apSxyQxWsZTEjzu");
        zipThemePackages.add("zip_com.melmeren.launcher.theme.mTrsLQUiFPqjzHy");
        zipThemePackages.add("zip_com.melmeren.launcher.theme.wqcGTlNvPaftYTO");
    }

    /**
     * Sort key is the theme info's timestamp (the folder's last-modified time), so newer zips order after older ones when sorting
     * ascending.
     */
    public ZipAttachedTheme(Context context, DownloadedZipTheme theme, ThemeListener listener)
    {
        // The key comes from attachedKey, so it matches the string isAttached builds from the same
        // theme name.
        super(context, attachedKey(theme.getThemeName()), theme.getThemeInfo().name);
        this.theme = theme;
        this.listener = listener;
        // sortKey is a superclass field, and getSortKey returns it.
        this.sortKey= theme.getThemeInfo().timestamp;
    }

    public static boolean isAttached(Context context, String themeName)
    {
        String current = loadCurrent(context);

        // Only the exact string "zip_attached-" plus themeName matches; for example, theme "abc"
        // needs a stored value of "zip_attached-abc".
        if (("zip_attached-" + themeName).equals(current)){
            Theme icontheme=Theme.getCurrentTheme(context);
            // Without a wallpaper provider the icon background falls back to "none"
            String str="default-icon_bg_none";
            if(icontheme.getWallpaperProvider()!=null){
                str=null;
            }
            // The replacement is saved before returning true, so a second call with the same name
            // finds no match and returns false.
            IconBackground.saveCurrent(str, context);
            return true;
        }
        return false;
    }

    /**
     * Uses the same string form as ZipThemeEntry.attachedKey, so both kinds of attached entry for
     * one theme share one key.
     */
    public static String attachedKey(String zip)
    {
        return "zip_attached-" + zip;
    }
}
