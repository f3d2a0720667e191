/*
 * Provides a theme whose files sit unpacked under themePath, reading its manifest, info, previews
 * and entries through one FolderThemeSource loader. Manifest values are loaded into cachedInfo on
 * first use and shared by the version, density, margin and readiness getters, each of which falls
 * back to a default when no manifest loads. unzipResources walks every file under themePath,
 * renames or skips it by NAME_MAPPING, and copies it under CURRENT_DIR/themeName. It then writes
 * an info file with version and density, which Theme.getVersion and Theme.getDensity later read
 * back.
 */
package com.melmeren.launcher.theme.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import unnamed.BitmapUtils;
import unnamed.FileUtils2;
import unnamed.FolderThemeSource;
import unnamed.FontFiles;
import unnamed.IoUtils;
import unnamed.IconBackground;
import unnamed.ModelUpdateEvent;
import unnamed.StreamSourceAdapter;
import unnamed.ThemeInfo;
import unnamed.ThemeManifest;
import unnamed.ThemeV2Creator;
import unnamed.Wallpaper;
import unnamed.XmlThemeManifest;
import unnamed.ZipAttachedTheme;
import unnamed.ZipThemeEntry;

public class DownloadedZipThemeV2 extends DownloadedZipTheme {
	private FolderThemeSource loader;
	private ThemeManifest cachedInfo = null;

	public DownloadedZipThemeV2(Context paramContext, String paramString) {
		super(paramContext, paramString);
		this.loader = new FolderThemeSource(paramContext, this.themePath);
	}

	/**
	 * The loader is built anew from themePath once the superclass constructor has read the
	 * parceled state.
	 */
	public DownloadedZipThemeV2(Parcel paramParcel) {
		super(paramParcel);
		this.loader = new FolderThemeSource(this.context, this.themePath);
	}

	/**
	 * Tries preview1.jpg first, then preview1.png, in the preview directory, decoded to fit one
	 * preview cell. Any exception is logged and null is returned.
	 */
	@Override
    public Bitmap getOverviewImage() {
		try {
			String str = getPreviewDir();
			if (str != null) {
				File localImageFile = new File(str, "preview1.jpg");
				if (localImageFile.exists())
					return BitmapUtils.decodeFileFit(localImageFile, CELL_WIDTH, CELL_HEIGHT, true);
				localImageFile = new File(str, "preview1.png");
				if (localImageFile.exists())
					return BitmapUtils.decodeFileFit(localImageFile, CELL_WIDTH, CELL_HEIGHT, true);
			}
		} catch (Exception localException) {
			Log.e("Launcher.Theme", "Get overview image failed.", localException);
		}
		return null;
	}

	@Override
    public Wallpaper getIconProvider() {
		return new ZipThemeEntry(this.context, this,
				new StreamSourceAdapter(this.loader));
	}

	/**
	 * Returns null when the loader reports no icon assets.
	 */
	@Override
    public IconBackground getWallpaperProvider() {
		return this.loader.hasIconAssets() ? new ZipAttachedTheme(
				this.context, this, new ModelUpdateEvent(this.loader)) : null;
	}

	/**
	 * The loaded flag is set before loading, so loadInfo runs at most once even if it returns
	 * null. A theme rebuilt from a Parcel with loaded set skips it entirely.
	 */
	@Override
    public ThemeInfo getThemeInfo() {
		if (!this.loaded) {
			this.loaded = true;
			this.themeInfo = this.loader.loadInfo();
		}
		return this.themeInfo;
	}

	/**
	 * If loadManifest returns null, cachedInfo stays null and every later call tries again. The
	 * margin and readiness getters below share the same cache and fallback pattern.
	 */
	@Override
    public int getVersionCode() {
		if (cachedInfo == null)
			cachedInfo = loader.loadManifest();
		return cachedInfo != null ? cachedInfo.getVersionCode() : 0;
	}

	@Override
    public int getDensityValue() {
		if (cachedInfo == null)
			cachedInfo = loader.loadManifest();
		return cachedInfo != null ? cachedInfo.getDensity() : 320;
	}

	@Override
    public int getMarginLeft() {
		if (cachedInfo == null)
			cachedInfo = loader.loadManifest();
		return cachedInfo != null ? ((XmlThemeManifest) cachedInfo).getMargins().left : 0;
	}

	@Override
    public int getMarginTop() {
		if (cachedInfo == null)
			cachedInfo = loader.loadManifest();
		return cachedInfo != null ? ((XmlThemeManifest) cachedInfo).getMargins().top : 0;
	}

	@Override
    public int getMarginRight() {
		if (cachedInfo == null)
			cachedInfo = loader.loadManifest();
		return cachedInfo != null ? ((XmlThemeManifest) cachedInfo).getMargins().right : 0;
	}

	@Override
    public boolean isReady() {
		if (cachedInfo == null)
			cachedInfo = loader.loadManifest();
		return cachedInfo != null ? ((XmlThemeManifest) cachedInfo).isReady() : true;
	}

	@Override
    public boolean hasFontFile() {
		return FontFiles.exists(this.themePath);
	}

	@Override
    public boolean unzipResources() {
		try {
			Collection<File> localFile1 = FileUtils2.listFilesRecursive(new File(this.themePath));
			File localFile2 = new File(Theme.CURRENT_DIR, getThemeName());
			Set localSet = NAME_MAPPING.keySet();
			int i = 0;
			Iterator localIterator1 = localFile1.iterator();
			while (localIterator1.hasNext()) {
				File localFile3 = (File) localIterator1.next();
				// Strips themePath and the separator that follows it. For example, themePath "/t"
				// and file "/t/launcher/a.png" give "launcher/a.png".
				String str1 = localFile3.getAbsolutePath().substring(1 + this.themePath.length());
				// Entries under a mapped prefix are renamed; a null mapping means the entry is skipped
				String str2 = str1;
				Iterator localIterator2 = localSet.iterator();
				while (localIterator2.hasNext()) {
					String str4 = (String) localIterator2.next();
					if (str1.startsWith(str4)) {
						String str3 = (String) NAME_MAPPING.get(str4);
						// "launcher/a.png" becomes "res/drawable-hdpi/a.png". "preview/1.jpg" maps
						// to null and is skipped. A path with no matching prefix keeps its
						// relative name.
						str2 = str3 != null ? str3 + str1.substring(str4.length()) : null;
						break;
					}
				}
				if (str2 == null)
					continue;
				// Counts every entry that is not skipped, even if its copy below fails.
				i++;
				// The jar also replaces any earlier copy in the private dynamicThemeLib directory,
				// next to a dynamicThemeInfo text that names the drawable folder. Errors here are
				// swallowed, and the entry is still copied normally below.
				if (str1.endsWith("dynamic_code.jar")) {
					try {
						File dexOptDir = this.context.getDir("dynamicThemeLib", Context.MODE_PRIVATE);
						File jarFile = new File(dexOptDir, "dynamic_code.jar");
						if (jarFile.exists())
							jarFile.delete();
						InputStream is = this.loader.openPath(str1);
						if (is != null)
							IoUtils.copyToFile(is, jarFile);
						File localFile5 = new File(dexOptDir, "dynamicThemeInfo");
						FileUtils2.writeText(
								localFile5,
								"resource path:"
                                        + localFile2.getPath() + File.separatorChar
                                        + "res/drawable-hdpi");
					} catch (Throwable localThrowable) {
					}
				}
				try {
					InputStream os = this.loader.openPath(str1);
					if (os != null)
						IoUtils.copyToFile(os, new File(localFile2, str2));
				} catch (Throwable localThrowable1) {
				}
			}
			// With no copyable entries, no info file is written and false is returned.
			if (i == 0) {
				Log.e("Launcher.Theme", "No resources files for this theme");
				return false;
			}
			File localFile4 = new File(localFile2, "info");
			// Written as "version:N\ndensity:D", the line-prefix format that Theme.getVersion and
			// Theme.getDensity parse.
			StringBuilder localStringBuilder = new StringBuilder().append("version:").append(getVersionCode())
					.append("\ndensity:").append(getDensityValue());
			FileUtils2.writeText(localFile4, localStringBuilder.toString());
			return true;
		} catch (Throwable localThrowable2) {
			Log.e("Launcher.Theme", "Failed to unzip the theme apk.", localThrowable2);
			return false;
		}
	}

	public static final Creator<DownloadedZipThemeV2> CREATOR = new ThemeV2Creator();
}
