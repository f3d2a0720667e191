/*
 * Models a theme unpacked into a folder under customDir whose name starts with zip_, reading
 * everything as plain files below themePath. Metadata comes from info.json files, previews from
 * the preview folder, and the wallpaper plus icon background and foreground from
 * res/drawable-hdpi; the version comes from a version_code text file. listZipThemes scans
 * customDir for such folders, and unzipResources copies the drawable folder into CURRENT_DIR along
 * with an info file of version and density.
 */
package com.melmeren.launcher.theme.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.PackageUtils;
import unnamed.ThemeCreator;
import unnamed.IconBackground;
import unnamed.KeyValueEvent;
import unnamed.ThemeInfo;
import unnamed.ZipAttachedTheme;
import unnamed.ZipThemeEntry;
import unnamed.Wallpaper;
import unnamed.FileWallpaperSource;
import unnamed.BitmapUtils;
import unnamed.FileUtils2;

public class DownloadedZipTheme extends DownloadedTheme {

    public static final Parcelable.Creator<DownloadedZipTheme> CREATOR = new ThemeCreator();

    protected String themePath;

    protected DownloadedZipTheme(Context context, String packageName) {
        super(context, packageName);
        // customDir already ends with a slash, so the theme name is appended directly.
        themePath = customDir + packageName;
    }

    public static DownloadedZipTheme createZipTheme(Context context, String packageName) {
        // Same prefix split as the APK themes, with zip_ in front: net. gets this class and com.
        // gets DownloadedZipThemeV2. A failing V2 constructor yields null, like any other name.
        if (packageName.startsWith("zip_net.melmeren.launcher.theme.")) {
            return new DownloadedZipTheme(context, packageName);
        } else if (packageName.startsWith("zip_com.melmeren.launcher.theme.")) {
            try {
                return new DownloadedZipThemeV2(context, packageName);
            } catch (Exception e) {
            }
        }
        return null;
    }

    @Override
    public boolean hasPreviewImage() {
        // listZipThemes uses this as its filter: a theme counts only while its folder exists.
        return new File(themePath).exists();
    }

    public String getThemePath() {
        return themePath;
    }

    @Override
    public ThemeInfo getThemeInfo() {
        // Lazily built once from files. The path is themePath itself and the timestamp is the
        // folder's modification time, which is 0 if it does not exist. The locale-tagged info.json
        // is then preferred, and plain info.json is read only when that one is missing or fails to
        // parse.
        if (!loaded) {
            loaded = true;
            themeInfo = new ThemeInfo();

            try {
                File file = new File(themePath);
                themeInfo.path = file.getPath();
                themeInfo.timestamp = file.lastModified();
            } catch (Exception e) {
            }

            boolean loadedFromFile = false;
            File infoFile = new File(themePath,
                    "info.json." + PackageUtils.getLocaleTag(context));
            if (infoFile.exists()) {
                try {
                    parseThemeInfo(themeInfo, FileUtils2.readText(infoFile));
                    loadedFromFile = true;
                } catch (Exception e) {
                }
            }

            if (!loadedFromFile) {
                infoFile = new File(themePath, "info.json");
                if (infoFile.exists()) {
                    try {
                        parseThemeInfo(themeInfo, FileUtils2.readText(infoFile));
                    } catch (Exception e) {
                    }
                }
            }
        }
        return themeInfo;
    }

    protected String getPreviewDir() {
        return new File(themePath, "preview").getPath();
    }

    @Override
    public Bitmap getOverviewImage() {
        try {
            String previewDir = getPreviewDir();
            if (previewDir != null) {
                // The JPEG is tried before the PNG; with neither present the result is null.
                File file = new File(previewDir, "overview.jpg");
                if (file.exists()) {
                    return BitmapUtils.decodeFileFit(file, CELL_WIDTH, CELL_HEIGHT, true);
                }

                file = new File(previewDir, "overview.png");
                if (file.exists()) {
                    return BitmapUtils.decodeFileFit(file, CELL_WIDTH, CELL_HEIGHT, true);
                }
            }
        } catch (Exception e) {
            Log.e("Launcher.Theme", "Get overview image failed.", e);
        }

        return null;
    }

    @Override
    public List<String> getPreviewList() {
        List<String> list;

        try {
            String previewDir = getPreviewDir();
            if (previewDir == null) {
                list = Collections.emptyList();
            } else {
                File[] children = (new File(previewDir)).listFiles();

                // A missing, unreadable or empty preview folder gives an empty list.
                if (children == null || children.length == 0) {
                    return Collections.emptyList();
                }

                list = new ArrayList<String>();
                for (File asset : children) {
                    // Full file paths are kept so loadBitmap can decode them directly. String
                    // sorting puts preview10 before preview2 and every preview file before any
                    // tpreview file.
                    if (asset.getName().startsWith("preview")
                            || asset.getName().startsWith("tpreview")) {
                        list.add(asset.getPath());
                    }
                }
                Collections.sort(list);
            }
        } catch (Exception e) {
            Log.e("Launcher.Theme", "Get preview image list failed.", e);
            list = Collections.emptyList();
        }

        return list;
    }

    @Override
    public Bitmap loadBitmap(String path, boolean fit) {
        if (fit) {
            return BitmapUtils.decodeFileFit(new File(path), CELL_WIDTH, CELL_HEIGHT, true);
        } else {
            return BitmapUtils.decodeFile(path, true);
        }
    }

    @Override
    public Wallpaper getIconProvider() {
        String filePath = null;
        // The JPEG is checked before the PNG here, while the icon images below check the PNG
        // first.
        File file = new File(themePath + "/" + "res/drawable-hdpi", "workspace_bg.jpg");
        if (file.exists()) {
            filePath = file.getPath();
        } else {
            file = new File(themePath + "/" + "res/drawable-hdpi", "workspace_bg.png");
            if (file.exists()) {
                filePath = file.getPath();
            }
        }

        return (filePath != null) ? new ZipThemeEntry(context,
                this, new FileWallpaperSource(filePath)) : null;
    }

    @Override
    public IconBackground getWallpaperProvider() {
        String bgPath = null;
        File file = new File(themePath + "/" + "res/drawable-hdpi", "icon_bg.png");
        if (file.exists()) {
            bgPath = file.getPath();
        } else {
            file = new File(themePath + "/" + "res/drawable-hdpi", "icon_bg.jpg");
            if (file.exists()) {
                bgPath = file.getPath();
            }
        }

        String fgPath = null;
        file = new File(themePath + "/" + "res/drawable-hdpi", "icon_fg.png");
        if (file.exists()) {
            fgPath = file.getPath();
        } else {
            file = new File(themePath + "/" + "res/drawable-hdpi", "icon_fg.jpg");
            if (file.exists()) {
                fgPath = file.getPath();
            }
        }

        // Either image alone is enough; the other path is passed as null.
        if (bgPath != null || fgPath != null) {
            return new ZipAttachedTheme(context, this, new KeyValueEvent(bgPath, fgPath));
        } else {
            return null;
        }
    }

    @Override
    public int getVersionCode() {
        int icon_conversion_id = 0;
        try {
            // Integer.parseInt rejects surrounding whitespace, so the text as read must be a bare
            // integer such as 12; any failure is logged and 0 is returned.
            icon_conversion_id = Integer.parseInt(
                    FileUtils2.readText(new File(themePath, "version_code")));
        } catch (Exception e) {
            Log.e("Launcher.Theme", "Failed to get version code for " + themeName, e);
        }

        return icon_conversion_id;
    }

    @Override
    public int getDensityValue() {
        return 240;
    }

    public DownloadedZipTheme(Parcel source) {
        super(source);
        themePath = customDir + "/" + themeName;
    }

    public static List<Theme> listZipThemes(Context context) {
        File[] subFiles = (new File(customDir)).listFiles();
        List<Theme> result = new ArrayList<Theme>();
        if (subFiles != null) {
            for (File file : subFiles) {
                // Only folders named zip_... are considered, and of those only the ones
                // createZipTheme accepts and whose folder exists.
                if (file.isDirectory()
                        && (file.getName().startsWith("zip_"))) {
                    DownloadedZipTheme theme = createZipTheme(context,
                            file.getName());
                    if (theme != null && theme.hasPreviewImage()) {
                        result.add(theme);
                    }
                }
            }
        }
        Collections.sort(result, COMPARATOR);

        return result;
    }

    @Override
    public boolean unzipResources() {
        try {
            // Copies the folder at the path recorded by getThemeInfo, which is themePath, into
            // CURRENT_DIR under the theme name. It then writes the info file, for example
            // version:3 and density:240 when version_code holds 3.
            FileUtils2.copyDirectory(
                    new File(getThemeInfo().path, "res/drawable-hdpi"),
                    new File(CURRENT_DIR + getThemeName(), "res/drawable-hdpi"));
            FileUtils2.writeText(new File(CURRENT_DIR + getThemeName(), "info"),
                    "version:" + getVersionCode() + "\ndensity:" + getDensityValue());
            return true;
        } catch (Throwable e) {
            Log.e("Launcher.Theme", "Failed to unzip the theme apk.", e);
            return false;
        }
    }

}
