/*
 * Models a theme shipped as an installed APK, reading metadata and previews from the package's
 * assets and drawables through a package Context made with createPackageContext. createFromPackage
 * picks the class by package prefix, and listInstalledThemes runs it over every installed
 * application to build a sorted theme list. unzipResources copies the APK's res/drawable-hdpi
 * entries into CURRENT_DIR under the theme name and writes an info file with the theme's version
 * and density.
 */
package com.melmeren.launcher.theme.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.PackageUtils;
import unnamed.IconBackground;
import unnamed.CellEvent;
import unnamed.ThemeInfo;
import unnamed.AttachedThemeController;
import unnamed.AttachedApkWallpaper;
import unnamed.DownloadedApkThemeCreator;
import unnamed.Wallpaper;
import unnamed.ResourceWallpaperSource;
import unnamed.BitmapUtils;
import unnamed.LaunchIntents;
import unnamed.ZipUtils;
import unnamed.FileUtils2;
import unnamed.IoUtils;

public class DownloadedApkTheme extends DownloadedTheme {

    public static final Parcelable.Creator<DownloadedApkTheme> CREATOR = new DownloadedApkThemeCreator();

    protected DownloadedApkTheme(Context context, String packageName) {
        super(context, packageName);
    }

    /**
     * Packages under the net. prefix get this class and those under the com. prefix get
     * DownloadedApkThemeV2. If the V2 constructor throws (it declares NameNotFoundException), the
     * exception is swallowed and null returned, as it is for every other package.
     */
    public static DownloadedApkTheme createFromPackage(Context context, String packageName) {
        if (packageName.startsWith("net.melmeren.launcher.theme.")) {
            return new DownloadedApkTheme(context, packageName);
        } else if (packageName.startsWith("com.melmeren.launcher.theme.")) {
            try {
                return new DownloadedApkThemeV2(context, packageName);
            } catch (Exception e) {
            }
        }
        return null;
    }

    @Override
    public boolean hasPreviewImage() {
        // True only while the package named by the theme is installed.
        return PackageUtils.isPackageInstalled(context, getThemeName());
    }

    @Override
    public ThemeInfo getThemeInfo() {
        // Lazily built once. Path and timestamp come from the installed APK's sourceDir and that
        // file's modification time; if the package can't be resolved, those fields keep whatever a
        // new ThemeInfo starts with.
        if (!loaded) {
            loaded = true;
            themeInfo = new ThemeInfo();
            try {
                Context themeContext = context.createPackageContext(
                        themeName, 0);
                themeInfo.path = themeContext.getApplicationInfo().sourceDir;
                File file = new File(themeContext.getApplicationInfo().sourceDir);
                themeInfo.timestamp = file.lastModified();
            } catch (Exception e) {
            }

            // Same lookup order as the file-based themes, but the JSON is read from the theme
            // package's assets: the locale-tagged asset first, and plain info.json only when the
            // first is absent or fails to parse.
            boolean loadedFromFile = false;
            String content = PackageUtils.readPackageAsset(context,
                    themeName, "info.json." + PackageUtils.getLocaleTag(context));
            if (content != null) {
                try {
                    parseThemeInfo(themeInfo, content);
                    loadedFromFile = true;
                } catch (Exception e) {
                }
            }

            if (!loadedFromFile) {
                content = PackageUtils.readPackageAsset(context, themeName, "info.json");
                if (content != null) {
                    try {
                        parseThemeInfo(themeInfo, content);
                    } catch (Exception e) {
                    }
                }
            }
        }
        return themeInfo;
    }

    @Override
    public Bitmap getOverviewImage() {
        try {
            return BitmapUtils.loadImageWithExtensions(context,
                    themeName, "preview/overview", CELL_WIDTH, CELL_HEIGHT);
        } catch (Exception e) {
        }

        return null;
    }

    @Override
    public List<String> getPreviewList() {
        List<String> previewList;

        try {
            AssetManager am = PackageUtils.getPackageAssets(context, themeName);
            // Only names starting with preview or tpreview are kept, prefixed with the folder so
            // loadBitmap can open them. The sort is plain string order, so preview/preview10.jpg
            // comes before preview/preview2.jpg, and every preview entry comes before any tpreview
            // entry.
            String[] assetList = am.list("preview");
            if (assetList == null || assetList.length == 0) {
                previewList = Collections.emptyList();
            } else {
                previewList = new ArrayList<String>();
                for (String asset : assetList) {
                    if (asset.startsWith("preview") || asset.startsWith("tpreview")) {
                        previewList.add("preview/" + asset);
                    }
                }
                Collections.sort(previewList);
            }
        } catch (Exception e) {
            previewList = Collections.emptyList();
        }

        return previewList;
    }

    @Override
    public Bitmap loadBitmap(String name, boolean fit) {
        // name is an asset path inside the theme package, such as an entry from getPreviewList.
        // With fit, the stream is decoded scaled to CELL_WIDTH by CELL_HEIGHT; any failure is
        // logged and null returned.
        Bitmap bitmap = null;

        try {
            Context themeContext = context.createPackageContext(getThemeName(), 0);
            AssetManager am = themeContext.getAssets();
            InputStream is = null;

            try {
                is = am.open(name);
                if (fit) {
                    bitmap = BitmapUtils.decodeStreamScaled(is, CELL_WIDTH, CELL_HEIGHT, true);
                } else {
                    bitmap = BitmapUtils.decodeStream(is, true);
                }
            } finally {
                IoUtils.closeQuietly(is);
            }
        } catch (Exception e) {
            Log.e("Launcher.Theme", "Generate bitmap failed.", e);
        }

        return bitmap;
    }

    @Override
    public Wallpaper getIconProvider() {
        Context themeContext;
        try {
            themeContext = context.createPackageContext(themeName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }

        Resources res = themeContext.getResources();
        // getIdentifier returns 0 when the package has no drawable named workspace_bg, which
        // yields null.
        int resId = res.getIdentifier("workspace_bg", "drawable", themeName);
        if (resId != 0) {
            return new AttachedApkWallpaper(context, themeContext, this,
                    new ResourceWallpaperSource(themeContext, resId));
        } else {
            return null;
        }
    }

    @Override
    public IconBackground getWallpaperProvider() {
        Context themeContext;
        try {
            themeContext = context.createPackageContext(themeName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }

        Resources res = themeContext.getResources();
        int bgId = res.getIdentifier("icon_bg", "drawable", themeName);
        int fgId = res.getIdentifier("icon_fg", "drawable", themeName);

        // Either drawable on its own is enough; a missing one is passed on as id 0.
        if (bgId != 0 || fgId != 0) {
            return new AttachedThemeController(context, themeContext, this,
                    new CellEvent(themeContext, bgId, fgId));
        } else {
            return null;
        }
    }

    @Override
    public int getVersionCode() {
        return LaunchIntents.getVersionCode(context, themeName);
    }

    @Override
    public int getDensityValue() {
        return 240;
    }

    public DownloadedApkTheme(Parcel src) {
        super(src);
    }

    public static List<Theme> listInstalledThemes(Context context) {
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> infoList = pm.getInstalledApplications(0);
        List<Theme> themeList = new ArrayList<Theme>();

        for (ApplicationInfo info : infoList) {
            Theme theme = createFromPackage(context, info.packageName);
            if (theme != null) {
                themeList.add(theme);
            }
        }

        // Sorting with COMPARATOR fixes the order whatever order getInstalledApplications
        // returned.
        Collections.sort(themeList, COMPARATOR);

        return themeList;
    }

    @Override
    public boolean unzipResources() {
        try {
            // Extracts only the res/drawable-hdpi entries of the APK file whose path getThemeInfo
            // recorded.
            ZipUtils.unzip(getThemeInfo().path, "res/drawable-hdpi",
                    CURRENT_DIR + getThemeName());
            // The info file holds two lines, for example version:7 and density:240 for a theme
            // whose package reports version code 7.
            FileUtils2.writeText(new File(CURRENT_DIR + getThemeName(), "info"),
                    "version:" + getVersionCode() + "\ndensity:" + getDensityValue());
            return true;
        } catch (Throwable e) {
            Log.e("Launcher.Theme", "Failed to unzip the theme apk.", e);
            return false;
        }
    }

}
