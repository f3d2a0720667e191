/*
 * Base for themes installed from outside the launcher, either as APK packages or as unpacked zip
 * folders under customDir. findTheme tells them apart by the zip_ prefix of the theme path, and
 * the static helpers return 0 when no theme matches.
 */
package com.melmeren.launcher.theme.model;

import android.content.Context;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.ApkNameResolver;

public abstract class DownloadedTheme extends Theme {

    public static final String customDir = ApkNameResolver.resolve("theme") + "/custom/";

    public DownloadedTheme(Context context, String packageName) {
        super(context, packageName);
    }

    @Override
    public boolean isBuiltin() {
        // Counts as built-in exactly when it is not the current theme.
        return !isCurrent();
    }

    public static List<Theme> listAllThemes(Context context) {
        List<Theme> result = new ArrayList<Theme>();
        // The APK and zip lists are each sorted already, but the merged list is sorted again with
        // COMPARATOR to interleave them.
        result.addAll(DownloadedApkTheme.listInstalledThemes(context));
        result.addAll(DownloadedZipTheme.listZipThemes(context));
        Collections.sort(result, COMPARATOR);
        return result;
    }

    public static DownloadedTheme findTheme(Context context, String themePath) {
        if (themePath.startsWith("zip_")) {
            return DownloadedZipTheme.createZipTheme(context, themePath);
        } else {
            return DownloadedApkTheme.createFromPackage(context, themePath);
        }
    }

    public static int getVersionCodeOf(Context context, String themePath) {
        DownloadedTheme theme = findTheme(context, themePath);
        return theme == null ? 0 : theme.getVersionCode();
    }

    public static int getDensityOf(Context context, String themePath) {
        DownloadedTheme theme = findTheme(context, themePath);
        return theme == null ? 0 : theme.getDensityValue();
    }

    public DownloadedTheme(Parcel src) {
        super(src);
    }

    /**
     * Default margins, font and readiness values; DownloadedApkThemeV2 replaces them with values
     * from its manifest.
     */
    @Override
    public int getMarginLeft() {
        return 0;
    }

    @Override
    public int getMarginTop() {
        return 0;
    }

    @Override
    public int getMarginRight() {
        return 0;
    }

    @Override
    public boolean hasFontFile() {
        return true;
    }

    @Override
    public boolean isReady() {
        return false;
    }
}
