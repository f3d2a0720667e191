/*
 * Abstract base for launcher themes that holds a name, a context, lazily loaded ThemeInfo and
 * soft-referenced preview bitmaps, and declares the providers and metadata each concrete theme
 * supplies. The static side tracks the current theme. Its name is kept in preferences under
 * CURRENT_THEME_OVERALL, and its version and density come from the info file in CURRENT_DIR/name,
 * falling back to DownloadedTheme lookups and then to the shared INFO_FILE. These results stay in
 * static fields until clearCache or setCurrentTheme resets or overwrites them. The class also
 * fixes the directory layout, the NAME_MAPPING used when unpacking, and a preview cell size
 * computed from the display width.
 */
package com.melmeren.launcher.theme.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.melmeren.launcher.LauncherApplication;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApkNameResolver;
import unnamed.FileUtils2;
import unnamed.FontCallback;
import unnamed.IconBackground;
import unnamed.PrefsHelper;
import unnamed.StorageUtils;
import unnamed.ThemeApplyThread;
import unnamed.ThemeInfo;
import unnamed.ThemeOrderComparator;
import unnamed.Wallpaper;

public abstract class Theme implements Parcelable {
	/**
	 * Maps a top-level path prefix inside a theme package to its destination folder in the
	 * unpacked copy; a null value means entries under that prefix are not copied.
	 */
	protected static final HashMap<String, String> NAME_MAPPING = new HashMap();
	protected static final Comparator<Theme> COMPARATOR = new ThemeOrderComparator();
	/**
	 * Static caches for the current theme, where null means not yet read; clearCache resets all
	 * four.
	 */
	private static Long cachedTimestamp;
	private static Integer cachedDensity;
	private static Integer cachedVersion;
	private static String cachedName;
	/**
	 * -1 marks the cell size as not yet computed; the first constructor call that sees it fills
	 * both values.
	 */
	public static int CELL_WIDTH = -1;
	public static int CELL_HEIGHT = -1;

	public static final String THEME_DIR = ApkNameResolver.resolve("theme");
	public static final String DOWNLOAD_DIR = Theme.THEME_DIR + "/download";
	public static final String CUSTOM_DIR = Environment.getDataDirectory()
			.getPath() + "/data/" + LauncherApplication.getInstance().getPackageName() + "/custom/theme";
	public static final String CURRENT_DIR = CUSTOM_DIR + "/current/";
	public static final String ALL_DIR = CUSTOM_DIR + "/all/";
	public static final String DRAWABLE_DIR = ALL_DIR + "res/drawable-hdpi";

	public static final String INFO_FILE = ALL_DIR + "info";

	public static final String HIDDEN_DIR = Environment.getDataDirectory()
			.getPath() + "/data/" + LauncherApplication.getInstance().getPackageName() + "/.theme";

	private SoftReference<Bitmap> previewRef;
	private SoftReference<Bitmap> overviewRef;
	/**
	 * Recycled together with the preview and overview references in recycleBitmaps.
	 */
	private final List<SoftReference<Bitmap>> bitmapRefs = new ArrayList();
	protected FontCallback resourceCache = null;
	public final String themeName;
	public Context context;
	protected ThemeInfo themeInfo;
	/**
	 * True once themeInfo has been filled; it also decides whether the info fields are written to
	 * a Parcel.
	 */
	protected boolean loaded;

	/**
	 * Recycles the bitmap if it is still held and not yet recycled, then clears the reference so
	 * getCachedPreview returns null afterwards. A null or already cleared reference is ignored.
	 */
	private static void recycleReference(SoftReference<Bitmap> paramSoftReference) {
		if ((paramSoftReference != null) && (paramSoftReference.get() != null)) {
			Bitmap bm = (Bitmap) paramSoftReference.get();
			if (!bm.isRecycled())
				bm.recycle();
			paramSoftReference.enqueue();
			paramSoftReference.clear();
		}
	}

	/**
	 * Copies name and author, puts the "size" value into description and the "version" value into
	 * iconUrl. getString throws JSONException if any of these keys is missing.
	 */
	protected void parseThemeInfo(ThemeInfo info, String jContent) throws JSONException {
		JSONObject localJSONObject = new JSONObject(jContent);
		info.name = localJSONObject.getString("name");
		info.author = localJSONObject.getString("author");
		info.description = localJSONObject.getString("size");
		info.iconUrl = localJSONObject.getString("version");
	}

	public abstract Wallpaper getIconProvider();

	public abstract IconBackground getWallpaperProvider();

	public abstract int getVersionCode();

	public abstract int getDensityValue();

	public abstract int getMarginLeft();

	public abstract int getMarginTop();

	public abstract int getMarginRight();

	public abstract boolean unzipResources();

	public abstract Bitmap loadBitmap(String paramString, boolean paramBoolean);

	public abstract boolean isReady();

	public abstract ThemeInfo getThemeInfo();

	public abstract boolean hasPreviewImage();

	public abstract boolean hasFontFile();

	public abstract Bitmap getOverviewImage();

	public abstract List<String> getPreviewList();

	public abstract boolean isBuiltin();

	public Theme(Context context, String name) {
		this.themeName = name;
		this.context = context;
		if (Theme.CELL_WIDTH == -1)
			computeCellSize(context);
	}

	/**
	 * Width is a third of the display width, and height keeps an 800:480 ratio; a 1080-pixel-wide
	 * display gives 360 by 600.
	 */
	protected void computeCellSize(Context context) {
		WindowManager windowManage = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		Display display = windowManage.getDefaultDisplay();
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();

		display.getMetrics(localDisplayMetrics);
		Theme.CELL_WIDTH = localDisplayMetrics.widthPixels / 3;
		Theme.CELL_HEIGHT = (int) (Theme.CELL_WIDTH * 800.0 / 480.0);

	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; the six info fields are present
	 * only when the loaded int is 1.
	 */
	public Theme(Parcel paramParcel) {
		this.themeName = paramParcel.readString();
		this.loaded = (1 == paramParcel.readInt());
		if (this.loaded) {
			this.themeInfo = new ThemeInfo();
			this.themeInfo.name = paramParcel.readString();
			this.themeInfo.author = paramParcel.readString();
			this.themeInfo.description = paramParcel.readString();
			this.themeInfo.iconUrl = paramParcel.readString();
			this.themeInfo.path = paramParcel.readString();
			this.themeInfo.timestamp = paramParcel.readLong();
		}
	}

	public boolean isCurrent() {
		String currentName = Theme.getCurrentThemeName(this.context);
		return getThemeName().equals(currentName);
	}

	public String getThemeName() {
		return this.themeName;
	}

	/**
	 * A live, unrecycled cached bitmap is returned as is. Otherwise the overview image is tried,
	 * then the first preview in getPreviewList. Whatever results, even null, is wrapped in a new
	 * soft reference, so a null result is looked up again next time.
	 */
	public Bitmap getPreview() {
		Bitmap localObject1 = getCachedPreview();
		if ((localObject1 == null) || (localObject1.isRecycled())) {
			Bitmap localObject2 = getOverviewImage();
			if (localObject2 == null) {
				List localList = getPreviewList();
				if ((localList != null) && (localList.size() > 0))
					localObject2 = loadBitmap((String) localList.get(0), true);
			}
			this.previewRef = new SoftReference((Bitmap) localObject2);
			localObject1 = localObject2;
		}
		return localObject1;
	}

	public final Bitmap getCachedPreview() {
		return this.previewRef == null ? null : (Bitmap) this.previewRef.get();
	}

	/**
	 * Each call starts a new ThemeApplyThread for this theme with the given handler and flags.
	 */
	public void loadAsync(Handler handler, boolean isEnable, boolean verifyThemePackage) {
		ThemeApplyThread localThemeApplyThread = new ThemeApplyThread(this, handler, isEnable, verifyThemePackage);
		localThemeApplyThread.start();
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Must stay in step with the Parcel constructor, and themeInfo must be non-null whenever
	 * loaded is true.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.themeName);
		dest.writeInt(this.loaded ? 1 : 0);
		if (this.loaded) {
			dest.writeString(this.themeInfo.name);
			dest.writeString(this.themeInfo.author);
			dest.writeString(this.themeInfo.description);
			dest.writeString(this.themeInfo.iconUrl);
			dest.writeString(this.themeInfo.path);
			dest.writeLong(this.themeInfo.timestamp);
		}
	}

	/**
	 * Each directory is attempted on its own, so one failure, which is only logged, does not stop
	 * the rest. THEME_DIR is created only when external storage is mounted.
	 */
	public static void createDirectories(Context context) {
		try {
			FileUtils2.makeDirs(new File(HIDDEN_DIR));
		} catch (Exception localException) {
			Log.e("Launcher.Theme", "Made directory " + HIDDEN_DIR + " failed.");
		}
		try {
			FileUtils2.makeDirs(new File(CUSTOM_DIR));
		} catch (Exception localException1) {
			Log.e("Launcher.Theme", "Made directory " + CUSTOM_DIR + " failed.");
		}
		if (StorageUtils.isExternalStorageMounted()) {
			try {
				FileUtils2.makeDirs(new File(THEME_DIR));
			} catch (Exception localException2) {
				Log.e("Launcher.Theme", "Made directory " + THEME_DIR + " failed.");
			}
		}
	}

	/**
	 * The default theme reports Integer.MAX_VALUE, so it counts as new and never as old.
	 */
	public static boolean isOldVersion(Context context) {
		return getVersion(context) <= 1;
	}

	public static boolean isNewVersion(Context context) {
		return getVersion(context) >= 3;
	}

	public static boolean isDefaultTheme(Context context) {
		return isThemeNamed(context, "default");
	}

	public static boolean isThemeNamed(Context context, String name) {
		String currentName = Theme.getCurrentThemeName(context);
		return (currentName != null) && (currentName.equals(name));
	}

	public static void clearCache() {
		cachedName = null;
		cachedVersion = null;
		cachedDensity = null;
		cachedTimestamp = null;
	}

	public static boolean isDynamicZip(Context context) {
		if (!isDefaultTheme(context)) {
			String currentTheme = Theme.getCurrentThemeName(context);
			if ((currentTheme != null) && (!currentTheme.trim().equals("")))
				return currentTheme.startsWith("zip_com.melmeren.launcher.theme.dynamic.");
		}
		return false;
	}

	/**
	 * A name with the "zip_" prefix matches only the zip form of the dynamic prefix; any other
	 * name must start with the plain dynamic prefix.
	 */
	public static boolean isDynamicTheme(Context context) {
		if (!isDefaultTheme(context)) {
			String currentTheme = Theme.getCurrentThemeName(context);
			if ((currentTheme != null) && (!currentTheme.trim().equals("")))
				if (currentTheme.startsWith("zip_")) {
					if (currentTheme.startsWith("zip_com.melmeren.launcher.theme.dynamic."))
						return true;
				} else if (currentTheme.startsWith("com.melmeren.launcher.theme.dynamic."))
					return true;
		}
		return false;
	}

	/**
	 * Sources are tried in order while the version is still 0. The first is the "version:" line in
	 * CURRENT_DIR/name/info, where the last such line wins. Next comes
	 * DownloadedTheme.getVersionCodeOf, then the shared INFO_FILE. A read or parse failure is
	 * logged and the next source is tried. Only a positive result is cached, so 0 is recomputed on
	 * every call.
	 */
	public static int getVersion(Context context) {
		if (cachedVersion != null)
			return cachedVersion.intValue();
		else if (isDefaultTheme(context)) {
			cachedVersion = Integer.MAX_VALUE;
			return cachedVersion.intValue();
		} else {
			int version = 0;
			String currentTheme = Theme.getCurrentThemeName(context);
			File themePath = new File(Theme.CURRENT_DIR, currentTheme);
			File infoFile = new File(themePath, "info");
			if (themePath.exists())
				try {
					List infoFiles = FileUtils2.readLines(infoFile);
					for (Iterator infoStream = infoFiles.iterator(); infoStream.hasNext(); ) {
						String temp = (String) infoStream.next();
						if (temp.startsWith("version:")) {
							version = Integer.parseInt(temp.substring("version:".length()));
						}
					}
				} catch (Exception e) {
					Log.e("Launcher.Theme", "Failed to get the package version for " + currentTheme);
				}
			if (version == 0)
				version = DownloadedTheme.getVersionCodeOf(context, currentTheme);
			if (version == 0)
				try {
					infoFile = new File(Theme.INFO_FILE);
					List infoFiles = FileUtils2.readLines(infoFile);
					for (Iterator infoStream = infoFiles.iterator(); infoStream.hasNext(); ) {
						String temp = (String) infoStream.next();
						if (temp.startsWith("version:")) {
							version = Integer.parseInt(temp.substring("version:".length()));
						}
					}
				} catch (Exception e) {
					Log.e("Launcher.Theme", "Failed to get the package version for " + currentTheme);
				}
			if (version > 0)
				cachedVersion = Integer.valueOf(version);
			return version;
		}
	}

	/**
	 * Follows the same source order as getVersion, minus the shared info file. The final fallback
	 * is DisplayMetrics.DENSITY_HIGH, so 0 is never returned.
	 */
	public static int getDensity(Context context) {
		if (cachedDensity != null)
			return cachedDensity.intValue();
		else if (isDefaultTheme(context)) {
			cachedDensity = Integer.valueOf(320);
			return cachedDensity.intValue();
		} else {
			int density = 0;
			String currentTheme = Theme.getCurrentThemeName(context);
			File themePath = new File(Theme.CURRENT_DIR, currentTheme);
			if (themePath.exists())
				try {
					File infoFile = new File(themePath, "info");
					List infoFiles = FileUtils2.readLines(infoFile);
					for (Iterator infoStream = infoFiles.iterator(); infoStream.hasNext(); ) {
						String temp = (String)infoStream.next();
						if (temp.startsWith("density:")) {
							density = Integer.parseInt(temp.substring("density:".length()));
						}
					}
				} catch (Exception localException) {
					Log.e("Launcher.Theme", "Failed to get the package density for " + currentTheme);
				}
			if (density == 0)
				density = DownloadedTheme.getDensityOf(context, currentTheme);
			if (density == 0) {
				density = DisplayMetrics.DENSITY_HIGH;
			}
			if (density > 0) {
				cachedDensity = Integer.valueOf(density);
			}
			return density;
		}
	}

	/**
	 * Preferences are read only on the first call, or after clearCache; a name saved elsewhere is
	 * not seen until then. If the key is absent, "default" is used.
	 */
	public static String getCurrentThemeName(Context context) {
		if (cachedName == null) {
			cachedName = PrefsHelper.getDefaultString(context, "CURRENT_THEME_OVERALL", "default");
		}
		return cachedName;
	}

	/**
	 * "default" yields a new DefaultTheme; any other name is resolved by
	 * DownloadedTheme.findTheme.
	 */
	public static Theme getCurrentTheme(Context context) {
		String currentTheme = getCurrentThemeName(context);
		if("default".equals(currentTheme))
			return new DefaultTheme(context, currentTheme);
		return DownloadedTheme.findTheme(context, currentTheme);
	}

	/**
	 * Besides saving the name, this fills the version and density caches from the theme itself, so
	 * getVersion and getDensity skip their file lookups afterwards.
	 */
	public static void setCurrentTheme(Theme theme, Context context) {
		PrefsHelper.putDefaultString(context, "CURRENT_THEME_OVERALL", theme.getThemeName());
		cachedName = theme.getThemeName();
		cachedVersion = Integer.valueOf(theme.getVersionCode());
		cachedDensity = Integer.valueOf(theme.getDensityValue());
	}

	public void recycleBitmaps() {
		recycleReference(this.previewRef);
		recycleReference(this.overviewRef);
		for (SoftReference item : this.bitmapRefs) {
			recycleReference(item);
		}
	}

	/**
	 * For example, "launcher/icon.png" unpacks to "res/drawable-hdpi/icon.png", matching the
	 * DRAWABLE_DIR layout. Preview, info.json, attachment and META-INF entries are left out.
	 */
	static
	{
		NAME_MAPPING.put("launcher", "res/drawable-hdpi");
		NAME_MAPPING.put("preview", null);
		NAME_MAPPING.put("info.json", null);
		NAME_MAPPING.put("attachment", null);
		NAME_MAPPING.put("META-INF", null);
	}
}
