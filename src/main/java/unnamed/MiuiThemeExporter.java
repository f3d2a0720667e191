/*
 * Applies a downloaded font theme stored under themeDir, reading its manifest through a
 * FolderThemeSource over the assets folder. TrueType fonts not yet converted go to FontLibraries;
 * otherwise the font is saved to preferences or packed into an .mtz archive (preview images,
 * description.xml and two copies of the font, zipped) and copied under external storage before the
 * base theme manager is launched. The theme name carries an "apk_" prefix whose rest is a package
 * name; postApply installs the bundled APK with request code 30000 when it is newer or not
 * installed, and handleResult answers that code.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class MiuiThemeExporter extends DownloadedFontTheme {
	/**
	 * Set once the exported theme was handed to the vendor theme manager; nothing reads it.
	 */
	private boolean themeApplied;

	public MiuiThemeExporter(Context context, String themeDir) {
		super(context, themeDir);
		// resources must be set before hasTrueTypeFont below, which reads the manifest through it.
		this.resources = new FolderThemeSource(context, new File(this.themeDir, "assets").getPath());
		if (hasTrueTypeFont() && this.themeDir != null) {
			File dir = new File(this.themeDir, "/converted");
			File preferred = null;
			if (dir.isDirectory()) {
				File[] files = dir.listFiles();
				if (files != null) {
					// The first .ttf in listing order becomes the font path, whatever its name.
					for (File f : files) {
						if (f.getName().endsWith(".ttf")) {
							preferred = f;
							break;
						}
					}
				}
			}
			if (preferred != null && preferred.exists()) {
				fontPath = preferred.getPath();
			}
		}
	}
	
	@Override
	protected String getFontFileName() {
		return "assets/fonts";
	}
	@Override
	protected String getDirName() {
		return "assets/previews";
	}
	@Override
	protected String getInfoFileName() {
		return "assets";
	}
	@Override
	protected int applyInternal(final Handler handler) {
		// Returns 1 when the theme is not applied, 2 when an unconverted TrueType font is handed
		// to FontLibraries, and 0 when the font is saved to preferences.
		int code = 1;
		if (isApplied()) {
			if (hasTrueTypeFont() && !isConverted()) {
				FontLibraries.launch(context, name, fontPath, true, 0);
				code = 2;
			} else {
				new FontFileTypeface(context, 3, author, fontPath).saveToPreferences();
				code = 0;
			}
		}
		return code;
	}
	@Override
	protected int postApply(final Handler handler) {
		// Returns 2 when an APK install was started and 1 when the bundled APK file is missing.
		if (needsApkUpdate())
			return installApk() ? 2 : 1;
		else
			return super.postApply(handler);
	}
	@Override
	protected int launchThemeManager(final Handler handler) {
		return applyFontTheme(handler) ? 2 : 1;
	}
	@Override
	public boolean handleResult(int code, Activity activity) {
		// 30000 is the request code installApk passes; when the package is now installed the font
		// is applied and true returned.
		if (code == 30000) {
			themeApplied = false;
			// Drops the "apk_" prefix, so a name "apk_x.y" gives the package "x.y".
			String packageName = getName().substring("apk_".length());
			if (PackageUtils.isPackageInstalled(context, packageName)) {
				applySamsungFont();
				return true;
			}
			return false;
		} else {
			return super.handleResult(code, activity);
		}
	}
	private boolean needsApkUpdate() {
		String packageName = getName().substring("apk_".length());
		if (PackageUtils.isPackageInstalled(context, packageName)) {
			String apkPath = getApkPath();
			// Compares the bundled archive's version with the installed one: bundled 12 against
			// installed 12 needs no update, 13 does; a package that is not installed always needs
			// it.
			int installVersion = PackageUtils.getPackageVersionCode(context, apkPath);
			int currentVersion = LaunchIntents.getVersionCode(context, packageName);
			if (installVersion <= currentVersion) {
				return false;//installed version newest
			}
		}
		return true;
	}
	private boolean installApk() {
		String apkPath = getApkPath();
		File file = new File(apkPath);
		if (!file.exists()) return false;
		// context must be an Activity here, or the cast throws ClassCastException.
		PackageUtils.installApk((Activity) context, file, 30000);
		themeApplied = true;
		return true;
	}
	private String getApkPath() {
		return new File(themeDir, "apk/" + getName()).getPath();
	}
	private boolean applyFontTheme(final Handler handler) {
		if (hasTrueTypeFont() && !isConverted()) {
			FontLibraries.launch(context, name, fontPath, true, 1);
		} else {
			// A failure to build or copy the archive makes launchThemeManager return 1.
			if (!createMiuiTheme())return false;
			super.launchThemeManager(handler);
		}
		return true;
	}
	private boolean createMiuiTheme() {
		File miuiDir = new File(themeDir + "/MIUI/");
		File themeFileMiui = new File(miuiDir, getAuthor() + ".mtz");
		File outputFile = new File(Environment.getExternalStorageDirectory().getPath() + "/MIUI/theme/" + themeFileMiui.getName());
		// An archive already in the destination is taken as done, so nothing is rebuilt or copied.
		if (outputFile.exists()) return true;
		// The archive is built once inside the theme folder; later calls only copy it again.
		if (!themeFileMiui.exists()) {
			if (!miuiDir.exists()) miuiDir.mkdirs();
			File previewDir = new File(miuiDir.getPath(), "/preview");
			if (!previewDir.exists()) previewDir.mkdir();
			findTtf(previewDir);
			copyCoverImage(previewDir);
			List<String> p = listPreviews();
			// Previews are numbered from 1 because index 0 belongs to the cover, giving
			// preview_fonts_1.jpg, preview_fonts_2.jpg and so on.
			for (int i=0; i < p.size(); i++) {
				writePreviewFont(previewDir, p.get(i), i);
			}
			writeDescription(miuiDir);
			copyFontFiles(miuiDir);
			// Zipping comes after every file is written so the archive holds them all.
			ZipUtils.zip(miuiDir, themeFileMiui);
			try {
				FileUtils2.copy(themeFileMiui, outputFile);
			} catch (IOException e) {
				return false;
			}
		} else {//re-install miui theme
			try {
				FileUtils2.copy(themeFileMiui, outputFile);
			} catch (IOException e) {
				return false;
			}
		}
		return true;
	}

	private void findTtf(File previewDir) {
		// render the title with the theme font as the small preview image
		int fontSize = 13;
		int W = 88, H = 25;
		Bitmap bitmap = Bitmap.createBitmap(W, H, Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setTextSize(fontSize);

		Typeface typeface = null;
		try {
			// If the font cannot be loaded the default typeface is used.
			typeface = new FontFileTypeface(context, 3, author, fontPath).createTypeface();
		} catch (Exception e1) {
		}
		if (typeface != null) paint.setTypeface(typeface);
		FontMetrics metrics = paint.getFontMetrics();

		int x = (int)((bitmap.getWidth() - paint.measureText(getAuthor())) / 2f);
		int y = (int)((bitmap.getHeight() - (metrics.bottom - metrics.top)) / 2f);
		canvas.drawText(getAuthor(), x, y * 3, paint);

		File file = new File(previewDir.getPath() + "/preview_fonts_small_0.jpg");
		BitmapUtils.saveBitmap(bitmap, file, CompressFormat.JPEG);
		BitmapUtils.recycleBitmap(bitmap);
	}
	private void copyCoverImage(File previewDir) {
		String inputDirPath = new File(themeDir, getDirName()).getPath();
		File coverFile = new File(inputDirPath, "cover.jpg");
		if (coverFile.exists()) {
			File outputFile = new File(previewDir.getPath() + "/preview_fonts_0.jpg");
			// The old preview is removed first, so a failed copy leaves no cover preview.
			FileUtils2.delete(outputFile);
			try {
				FileUtils2.copy(coverFile, outputFile);
			} catch (IOException e) {
				
			}
		}
	}
	private void writePreviewFont(File previewDir, String imagePath, int index) {
		File input = new File(imagePath);
		Bitmap bitmap = null;
		try {
			// Any Throwable from the first decode, out-of-memory included, triggers one retry with
			// the last argument set to true.
			bitmap = BitmapUtils.decodeFileFill(input, 480, 854, false);
		} catch (Throwable e) {
			bitmap = BitmapUtils.decodeFileFill(input, 480, 854, true);
		}
		if (bitmap != null) {
			File output = new File(previewDir.getPath() + "/preview_fonts_" + (index + 1) + ".jpg");
			BitmapUtils.saveBitmap(bitmap, output, CompressFormat.JPEG);
			BitmapUtils.recycleBitmap(bitmap);
		}
	}
	private void writeDescription(File miuiDir) {
		String description = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
							"\r\n<MIUI-Theme>" +
							"\r\n    <title>" + getAuthor() + "</title>" +
							"\r\n    <author>" + getSize() + "</author>" +
							"\r\n    <version>" + getApplyMode() + "</version>" +
							"\r\n    <uiVersion>" + getApplyMode() + "</uiVersion>" +
							"\r\n</MIUI-Theme>";
		// The XML is written as UTF-8 text, so the file holds raw XML.
		File output = new File(miuiDir.getPath() + "/description.xml");
		// A write failure is ignored and leaves the archive without a description.
		try {
			FileUtils2.writeString(output, description);
		} catch (Exception e) {
			
		}
	}
	private void copyFontFiles(File miuiDir) {
		File fontsDir = new File(miuiDir, "fonts/");
		if (!fontsDir.exists()) fontsDir.mkdir();
		
		File inFile = new File(fontPath);
		// The same font file is copied under both names; a failed copy is ignored.
		File arialTtf = new File(fontsDir, "Arial.ttf");
		try {
			FileUtils2.copy(inFile, arialTtf);
		} catch (IOException e) {
			
		}
		File droidTtf = new File(fontsDir, "DroidSansFallback.ttf");
		try {
			FileUtils2.copy(inFile, droidTtf);
		} catch (IOException e) {
			
		}
	}
	private ThemeManifest info = null;
	@Override
	public int getApplyMode() {
		// The manifest is cached once found; while it is null each call asks again, and the
		// version is 0 when there is none.
		if (info == null) info = resources.getManifest();
		return info != null ? info.getVersion() : 0;
	}
	@Override
	public boolean isDefault() {
		if (info == null) info = resources.getManifest();
		// A present manifest is cast to XmlThemeManifest; no manifest counts as default.
		return info != null ? ((XmlThemeManifest) info).isDefault() : true;
	}
	private FolderThemeSource resources;
	public static void clearApkCache(Context c, String packageName) {
		// Deletes the folder that extractApk fills for this package.
		FileUtils2.delete(new File(downloadRoot, "apk_" + packageName));
	}
	public static void extractInstalledApk(Context c, String packageName) {
		PackageManager pkgManager = c.getPackageManager();
		try {
			ApplicationInfo info = pkgManager.getApplicationInfo(packageName, 0);
			if (info != null) {
				extractApk(c, packageName, new File(info.sourceDir));
			}
		} catch (Exception ignore) {
		}
	}
	public static void extractApk(Context c, String packageName, File input) throws IOException {
		String realPackageName = packageName;
		if (!realPackageName.startsWith("apk_")) {
			realPackageName = "apk_" + realPackageName;
		}
		// Any earlier extraction is deleted first, then only the assets entries are unzipped into
		// the fresh folder.
		File dstDir = new File(downloadRoot, realPackageName);
		FileUtils2.delete(dstDir);
		ZipUtils.unzip(input.getPath(), "assets", dstDir.getPath());
		//delete cid.dat
		File noneUse = new File(dstDir, "assets/cid.dat");
		if (noneUse.exists()) noneUse.delete();
		//transfer apk
		File dstFile = new File(dstDir, "apk/" + realPackageName);
		FileUtils2.copy(input, dstFile);
		
		// For "apk_x.y" this removes the folder zip_x.y.
		File oldZipDir = new File(downloadRoot, "zip_" + realPackageName.substring("apk_".length())); 
		if (oldZipDir.exists()) {
			FileUtils2.delete(oldZipDir);
		}
	}
	public boolean hasTrueTypeFont() {
		if (info == null) info = resources.getManifest();
		if (info instanceof XmlThemeManifest) {
			List<String> formats = ((XmlThemeManifest) info).getFontFormats();
			if (formats == null) return false;
			for (String format : formats) {
				// The match ignores case, so "TrueType" counts.
				if (format.equalsIgnoreCase("truetype")) {
					return true;
				} 
			}
		}
		return false;
	}
	public boolean isConverted() {
		boolean converted = false;
		if (hasTrueTypeFont() && fontPath != null) {
			// A path already ending in _convert.ttf counts as converted; otherwise font.ttf looks
			// for converted/font_convert.ttf and, if found, fontPath is switched to it.
			if (!fontPath.endsWith("_convert.ttf")) {
				File file = new File(fontPath);
				File dir = new File(themeDir, "/converted");
				File converted_font = new File(dir, FileNameUtils.removeExtension(file.getName()) + "_convert.ttf");
				if (converted_font.exists()) {
					fontPath = converted_font.getAbsolutePath();
					converted = true;
				}
			} else {
				converted = true;
			}
		}
		return converted;
	}
	@Override
	public boolean isApplied() {
		boolean applied;
		if (!hasTrueTypeFont()) {
			applied = super.isApplied();
		} else {
			applied = super.isApplied();
			// A converted font counts as applied and switches fontPath, as isConverted does.
			if (!applied) {
				File file = new File(fontPath);
				File dir = new File(themeDir, "/converted");
				File converted_font = new File(dir, FileNameUtils.removeExtension(file.getName()) + "_convert.ttf");
				if (converted_font.exists()) {
					fontPath = converted_font.getAbsolutePath();
					applied = true;
				}
			}
		}
		return applied;
	}
}
