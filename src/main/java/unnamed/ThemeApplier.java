/*
 * Applies a theme by name. It first resolves the theme, then either applies it at once or, for a
 * theme that reports ready, hands control to a ThemeApplyHandler on the main looper that reacts to
 * status messages. doApplyTheme does the work: it clears the unpacked directory, unzips the theme,
 * resets the wallpaper and icon background keys, sets icon text and size settings, broadcasts
 * "action_theme_apply" and reports 100 or 101 to the handler.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.melmeren.launcher.theme.model.DefaultTheme;
import com.melmeren.launcher.theme.model.DownloadedTheme;
import com.melmeren.launcher.theme.model.Theme;

import java.io.File;

public class ThemeApplier extends ThemeStatusHelper {

	public static int applyThemeSync(Context context, String themeName) {
		long startTime = System.currentTimeMillis();
		int result = 0;

		// The name is tried as given, then with "zip_" toggled: "zip_ocean" retries as "ocean" and
		// "ocean" as "zip_ocean". A found theme without a preview image is also replaced by the
		// retry result, which may be null.
		Theme theme = "default".equals(themeName) ? new DefaultTheme(context, themeName)
				: DownloadedTheme.findTheme(context, themeName);
		if (theme == null || !theme.hasPreviewImage()) {
			String anotherThemeName = themeName.startsWith("zip_") ? themeName
					.substring("zip_".length()) : "zip_" + themeName;
			theme = DownloadedTheme.findTheme(context, anotherThemeName);
		}
		// Returns 0 when neither name resolves, 1 when the theme is ready, and 2 after applying it
		// on the calling thread.
		if (theme != null) {
			if (theme.isReady()) {
				result = 1;
			} else {
				doApplyTheme(context, theme, null, startTime, false, null);
				result = 2;
			}
		}
		return result;
	}

	static long startTime(Context context, Theme theme) {
		long startTime = 0l;
		return startTime;
	}

	static void applyThemeNow(Context context, Theme theme, Handler handler, long startTime, boolean performApply,
			long wallpaperGroupId) {

	}

	/**
	 * Reports 111 to the handler when no theme or no font file is found; otherwise applies
	 * directly or goes through updateStatus with a main-looper handler.
	 */
	public static void applyThemeAsync(Context context, String themeName, final Handler handler, boolean reloadAll,
			final boolean notifyUser) {
		long startTime = System.currentTimeMillis();
		Theme theme = "default".equals(themeName) ? new DefaultTheme(context, themeName)
				: DownloadedTheme.findTheme(context, themeName);
		if (theme == null || !theme.hasPreviewImage()) {
			String anotherThemeName = themeName.startsWith("zip_") ? themeName
					.substring("zip_".length()) : "zip_" + themeName;
			theme = DownloadedTheme.findTheme(context, anotherThemeName);
		}

		if (theme == null || !theme.hasFontFile()) {
			if (handler != null) {
				handler.sendEmptyMessage(111);
			}
		} else if (!theme.isReady()) {
			doApplyTheme(context, theme, handler, startTime, reloadAll, null);
		} else {
			// The id is built from the requested name, not from the name the fallback lookup may
			// have used.
			ZipThemeId id = new ZipThemeId(themeName);

			Handler handler2 = new ThemeApplyHandler(Looper.getMainLooper(), context, theme, handler, startTime,
					reloadAll, notifyUser);

			updateStatus(context, id, true, handler2);
		}
	}

	static void applyThemeInBackground(Context context, Theme theme, Handler handler, long startTime, boolean performApply) {
		new Thread(new ThemeApplyRunnable(context, theme, handler, startTime, performApply)).start();
	}

	static void startApplyOrNotify(boolean sendBroadcast, final Context context, Theme theme, Handler handler, Handler handler2,
			long startTime, boolean notifyUser) {
		if (notifyUser) {
			new Thread(new ApplyThread(notifyUser, context, theme, handler2, sendBroadcast, handler)).start();
		} else {
			handler.sendEmptyMessage(sendBroadcast ? 109 : 200);
		}
	}

	static void startApplyTask(boolean sendBroadcast, Context context, Theme theme, Handler handler, Handler handler2,
			long startTime, boolean performApply, ApplyRequest request) {
		new ApplyTask(handler, sendBroadcast, request, context, theme, startTime, performApply, handler2);
		new ProgressNotifier(handler);
	}

	static void doApplyTheme(Context context, Theme theme, Handler theHandler, long startTime, boolean performApply,
			Long wallpaperGroupId) {
		System.gc();
		// Failures deleting Theme.ALL_DIR are ignored and do not stop the unzip step.
		try {
			FileUtils2.deleteDirectory(new File(Theme.ALL_DIR));
		} catch (Throwable ignored) {
		}
		if (theme.unzipResources()) {
			Theme.setCurrentTheme(theme, context);
			// Reload the old icon provider
			Wallpaper iconProvider = theme.getIconProvider();
			if (iconProvider != null) {
				iconProvider.applyDefault();
				Wallpaper.setCurrent(null, context);
			}
			// Reload icon background image
			if (theme.getWallpaperProvider() != null) {
				IconBackground.saveCurrent(null, context);
			} else {
				IconBackground.saveCurrent("default-icon_bg_none", context);
			}
			// Icon text size
			int marginTop = theme.getMarginTop();
			if (marginTop > 0) {
				IconRenderer.setIconTextSize(context, ThemeDrawables.dpToPx(context, marginTop));
			} else {
				IconRenderer.setIconTextSize(context, -1);
			}
			// Icon text color
			int marginLeft = theme.getMarginLeft();
			if (marginLeft != 0) {
				IconRenderer.setTextColor(context, marginLeft);
			} else {
				IconRenderer.setTextColor(context, IconRenderer.getDefaultTextColor());
			}
			int marginRight = theme.getMarginRight();
			if (marginRight > 0) {
				IconRenderer.setCustomIconSize(context, marginRight);
			} else {
				IconRenderer.setIconSizeType(context, "1");
			}
			// Announces the applied theme; the launcher reloads its items when it shows again
			context.sendBroadcast(new Intent("action_theme_apply"));
			PackageUtils.refreshWithMode(context, Integer.valueOf(3));
			if (theHandler != null) {
				theHandler.sendEmptyMessage(100);
			}
			// Runs after message 100 is sent, so the handler hears of success before the files of
			// other themes are removed.
			cleanUnusedThemeFiles(theme.getThemeName());
			if (performApply) {
				PackageUtils.onEvent(context, 4);
			}
		} else {
			if (theHandler != null) {
				theHandler.sendEmptyMessage(101);
			}
		}
	}

	/**
	 * For "default", the whole Theme.CURRENT_DIR is removed; otherwise each entry in it whose name
	 * differs from themeName is deleted, so applying "ocean" keeps only CURRENT_DIR/ocean.
	 */
	private static void cleanUnusedThemeFiles(String themeName) {
		// Removes the files of themes which are not applied
		File d = new File(Theme.CURRENT_DIR);
		if ("default".equals(themeName)) {
			// delete all theme files
			try {
				FileUtils2.deleteDirectory(new File(Theme.CURRENT_DIR));
			} catch (Throwable ignored) {
			}
		} else {
			for (File file : d.listFiles()) {
				if (!file.getName().equals(themeName)) {
					FileUtils2.delete(file);
				}
			}
		}
	}

}
