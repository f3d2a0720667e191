/*
 * Describes the themes bundled in the asset theme.zip, which is unpacked into HIDDEN_DIR; each
 * subdirectory of overallDir becomes one DefaultTheme. checkAndInstall starts
 * DefaultThemeInitThread when the stored THEME_VERSION preference is not 10000; otherwise it lists
 * the unpacked themes and loads the first one asynchronously. Instance methods read everything
 * from files under the theme's own directory: info.json for metadata and preview/preview1.jpg for
 * images. Version, density and margins are fixed constants.
 */
package com.melmeren.launcher.theme.model;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.melmeren.launcher.R;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.PackageUtils;
import unnamed.IconBackground;
import unnamed.ThemeInfo;
import unnamed.DefaultThemeCreator;
import unnamed.DefaultThemeInitThread;
import unnamed.DefaultWallpaperTheme;
import unnamed.Wallpaper;
import unnamed.BitmapUtils;
import unnamed.PrefsHelper;
import unnamed.ZipUtils;
import unnamed.FileUtils2;
import unnamed.IoUtils;

public class DefaultTheme extends Theme {

	public static final Parcelable.Creator<DefaultTheme> CREATOR = new DefaultThemeCreator();

	static final String overallDir = HIDDEN_DIR + "/overall";

	/**
	 * Initialised after the superclass constructor returns, so it uses the themeName that
	 * constructor set; the Parcel constructor gets the same initialisation.
	 */
	private String themeDir = overallDir + "/" + themeName;

	public DefaultTheme(Context context, String themeName) {
		super(context, themeName);
	}

	@Override
	public boolean isBuiltin() {
		return false;
	}

	@Override
	public boolean isReady() {
		return false;
	}

	@Override
	public ThemeInfo getThemeInfo() {
		// Computed once, because the loaded flag caches themeInfo for later calls. A localised
		// file such as info.json.<locale tag> wins. Plain info.json is read only when that file is
		// absent or fails to parse, and parse errors are swallowed, so a broken file just leaves
		// the defaults.
		if (!loaded) {
			loaded = true;
			themeInfo = new ThemeInfo();

			themeInfo.path = null;
			themeInfo.timestamp = 0;

			boolean loadedFromFile = false;
			File infoFile = new File(themeDir, "info.json." + PackageUtils.getLocaleTag(context));
			if (infoFile.exists()) {
				try {
					parseThemeInfo(themeInfo, FileUtils2.readText(infoFile));
					loadedFromFile = true;
				} catch (Exception e) {
				}
			}

			if (!loadedFromFile) {
				infoFile = new File(themeDir, "info.json");
				if (infoFile.exists()) {
					try {
						parseThemeInfo(themeInfo, FileUtils2.readText(infoFile));
					} catch (Exception e) {
					}
				}
			}

			// Neither file supplied a name, so the localised default name from resources is used.
			if (themeInfo.name == null) {
				themeInfo.name = context.getString(R.string.theme_name_default);
			}
		}
		return themeInfo;
	}

	@Override
	public boolean unzipResources() {
		return true;
	}

	@Override
	public boolean hasFontFile() {
		return true;
	}

	@Override
	public boolean hasPreviewImage() {
		return true;
	}

	@Override
	public Bitmap getOverviewImage() {
		try {
			String previewDir = getPreviewDir();
			if (previewDir != null) {
				return BitmapUtils.decodeFileFit(
						new File(previewDir, "preview1.jpg"), CELL_WIDTH, CELL_HEIGHT, true);
			}
		} catch (Exception e) {
			Log.e("Launcher.Theme", "Get overview image failed.", e);
		}

		return null;
	}

	@Override
	public List<String> getPreviewList() {
		List<String> list = new ArrayList<String>();
		String previewDir = getPreviewDir();
		// Always exactly one entry, added without checking that the file exists.
		list.add(new File(previewDir, "preview1.jpg").getPath());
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
		return new DefaultWallpaperTheme(context);
	}

	@Override
	public IconBackground getWallpaperProvider() {
		return null;
	}

	@Override
	public int getVersionCode() {
		// Integer.MAX_VALUE makes this theme report a version no other int can exceed.
		return Integer.MAX_VALUE;
	}

	@Override
	public int getDensityValue() {
		return 320;
	}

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

	private String getPreviewDir() {
		return new File(themeDir, "preview").getPath();
	}

	/**
	 * Static synchronized, so concurrent calls on the class run one at a time. The whole
	 * HIDDEN_DIR is deleted before unpacking so stale files from an earlier extraction don't
	 * remain; a failed delete is only logged and unpacking still runs.
	 */
	public synchronized static void extractDefaultTheme(Context context) {
		createDirectories(context);

		try {
			FileUtils2.deleteRecursively(new File(HIDDEN_DIR));
		} catch (Exception e) {
			Log.e("Launcher.Theme", "Clean default theme failed.", e);
		}

		try {
			AssetManager am = context.getAssets();
			InputStream is = null;
			try {
				is = am.open("theme.zip");
				ZipUtils.unzip(is, HIDDEN_DIR);
			} finally {
				IoUtils.closeQuietly(is);
			}
		} catch (Exception e) {
			Log.e("Launcher.Theme", "Extract default theme failed.", e);
		}
	}

	public static List<Theme> listThemes(Context context) {
		List<Theme> themeList = new ArrayList<Theme>();
		// listFiles returns null when the directory is missing or unreadable, which yields an
		// empty list; only subdirectories count as themes and plain files are ignored.
		File[] children = (new File(overallDir)).listFiles();
		if (children == null) {
			return themeList;
		}

		for (File theme : children) {
			if (theme.isDirectory()) {
				themeList.add(new DefaultTheme(context, theme.getName()));
			}
		}

		return themeList;
	}

	public static void checkAndInstall(Context context) {
		// Any stored value other than 10000, including the default 0 when the preference was never
		// written, triggers a fresh install on a background thread.
		if (PrefsHelper.getDefaultInt(context, "THEME_VERSION", 0) != 10000) {
			(new DefaultThemeInitThread(context)).start();
		} else {
			List<Theme> themeList = listThemes(context);
			if (themeList != null && !themeList.isEmpty()) {
				themeList.get(0).loadAsync(null, true, false);
			}
		}
	}

	public DefaultTheme(Parcel src) {
		super(src);
	}

}
