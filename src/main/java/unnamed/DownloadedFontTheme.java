/*
 * Base for font themes that live in per-theme folders under downloadRoot; subclasses name the
 * font, preview and info subfolders. The constructor finds the font file, then reads name, author
 * and size from a JSON info file. lastModified is taken from the font file only once that info has
 * been parsed, and it serves as the sort key. listDownloaded first extracts matching installed
 * packages, then turns each folder under downloadRoot into a theme through createFont, where the
 * folder-name prefix picks the subclass.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DownloadedFontTheme extends FontTheme
{
    public static final String downloadRoot = FONT_DIR + "/download/";
    private long lastModified = 0L;
    protected String fontPath;
    protected String themeDir;

    public DownloadedFontTheme(Context context, String name)
    {
        super(context, name, null, null, 0);

        this.themeDir = (downloadRoot + name);
        this.fontPath = findTtf(new File(this.themeDir, getFontFileName()));
        // A missing or malformed info file is only logged. Construction never fails on it, and the
        // fields parseInfo would set keep their earlier values.
        try
        {
            loadInfo(new File(this.themeDir, getInfoFileName()), "info.json");
        }
        catch (Exception e)
        {
            Log.e("Launcher.Font", "Failed to get the info for the downloaded font: " + name, e);
        }
    }

    /**
     * Returns the path of the first .ttf entry in the folder listing, whose order File.listFiles
     * does not guarantee. A missing folder, an unreadable listing or no match gives the empty
     * string rather than null.
     */
    private String findTtf(File ttfDir)
    {
        File ttfFile = null;
        if (ttfDir.isDirectory())
        {
            File[] children = ttfDir.listFiles();
            if (children != null)
            {
                for (File file : children) {
                    if (file.getName().endsWith(".ttf"))
                    {
                        ttfFile = file;
                        break;
                    }
                }
            }
        }
        return ttfFile == null ? "" : ttfFile.getPath();
    }

    // Prefers a version-specific info file, falling back to the plain one
    private void loadInfo(File root, String fileName)
            throws IOException, JSONException
    {
        // The locale-specific file, e.g. info.json.<locale tag>, is tried first, and the plain
        // info.json is read only when it does not exist. If neither exists nothing is read and
        // lastModified stays 0.
        File info = new File(root, fileName + "." +
                PackageUtils.getLocaleTag(this.context));
        if (info.exists())
        {
            parseInfo(FileUtils2.readText(info));
            readLastModified(this.fontPath);
        }
        else
        {
            info = new File(root, fileName);
            if (info.exists())
            {
                parseInfo(FileUtils2.readText(info));
                readLastModified(this.fontPath);
            }
        }
    }

    private void readLastModified(String fontPath)
    {
        File fontFile = new File(fontPath);
        if (fontFile.exists()) {
            this.lastModified = fontFile.lastModified();
        }
    }

    private void parseInfo(String text)
            throws JSONException
    {
        JSONObject info = new JSONObject(text);
        // optString yields "" for an absent key, so a sparse info file blanks the field instead of
        // throwing.
        this.name = info.optString("name");
        this.author = info.optString("author");
        this.size = info.optString("size");
    }

    public boolean isApplied()
    {
        return new File(this.fontPath).exists();
    }

    public boolean isInstalled()
    {
        return (this.fontPath != null) && (this.fontPath.equals(TypefaceSource.getStoredId(this.context)));
    }

    /**
     * Looks for cover.jpg and then cover.png in the preview subfolder and decodes the first one
     * found with width factor 0.5. Returns null when neither exists or decoding throws.
     */
    protected Bitmap createPreview()
    {
        try
        {
            String dir = new File(this.themeDir, getDirName()).getPath();
            if (dir != null)
            {
                File cover = new File(dir, "cover.jpg");
                if (cover.exists()) {
                    return BitmapUtils.decodeFileForWidth(this.context, cover.getPath(), 0.5F, true);
                }
                cover = new File(dir, "cover.png");
                if (cover.exists()) {
                    return BitmapUtils.decodeFileForWidth(this.context, cover.getPath(), 0.5F, true);
                }
            }
        }
        catch (Exception e)
        {
            Log.e("Launcher.Font", "Get overview image failed.", e);
        }
        return null;
    }

    public List<String> listPreviews()
    {
        try
        {
            String dir = new File(this.themeDir, getDirName()).getPath();
            if (dir == null) {
                return Collections.emptyList();
            }
            File[] files = new File(dir).listFiles();
            if ((files == null) || (files.length == 0)) {
                return Collections.emptyList();
            }
            List<String> result = new ArrayList();
            for (File file : files) {
                if (file.getName().startsWith("preview")) {
                    result.add(file.getPath());
                }
            }
            // Sorting is by the full path string, so preview_10.jpg comes before preview_2.jpg.
            Collections.sort(result);
            return result;
        }
        catch (Exception e)
        {
            Log.e("Launcher.Font", "Get preview image list failed.", e);
        }
        return Collections.emptyList();
    }

    protected abstract String getFontFileName();

    protected abstract String getDirName();

    protected abstract String getInfoFileName();

    public long getSortKey()
    {
        return this.lastModified;
    }

    public static List<FontTheme> listDownloaded(Context context)
    {
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> installed = pm.getInstalledApplications(0);
        // Installed font packages that were not extracted yet are extracted first
        for (ApplicationInfo appInfo : installed) {
            // Only packages with this name prefix are considered. Each is extracted once; an
            // existing "apk_"-prefixed folder under downloadRoot marks it as done.
            if (appInfo.packageName.startsWith("com.monotype.android.font.com.melmeren.launcher.font."))
            {
                File extractedApk = new File(downloadRoot, "apk_" + appInfo.packageName);
                if (!extractedApk.exists()) {
                    MiuiThemeExporter.extractInstalledApk(context, appInfo.packageName);
                }
            }
        }
        File[] fonts = new File(downloadRoot).listFiles();

        List<FontTheme> list = new ArrayList();
        // listFiles returns null when downloadRoot is missing or unreadable, which yields an empty
        // list. Plain files are skipped, as are folders that createFont rejects.
        if (fonts == null) {
            return list;
        }
        for (File font : fonts) {
            if (font.isDirectory())
            {
                DownloadedFontTheme theme = createFont(context, font.getName());
                if (theme != null) {
                    list.add(theme);
                }
            }
        }
        return list;
    }

    public static DownloadedFontTheme createFont(Context context, String name)
    {
        DownloadedFontTheme theme = null;

        // Folders starting with "zip_" become PreviewWallpaperSource and "apk_" become
        // MiuiThemeExporter, where any construction exception turns into null. Any other name
        // returns null.
        if (name.startsWith("zip_")) {
            theme = new PreviewWallpaperSource(context, name);
        } else if (name.startsWith("apk_")) {
            try
            {
                theme = new MiuiThemeExporter(context, name);
            }
            catch (Exception localException) {}
        }
        return theme;
    }
}
