/*
 * Represents a wallpaper shipped inside an installed theme package, keyed as "attached-" plus that
 * package name. Image data and existence checks go to the WallpaperSource, while the applied state
 * comes from the stored current key, with the theme's own state as fallback. Removal runs through
 * a confirm dialog whose ConfirmApplyListener calls applyAttached to start the package uninstall.
 * The static helpers list these wallpapers for installed themes and restore the current theme's
 * wallpaper when the package behind the applied one goes away.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.melmeren.launcher.R;
import com.melmeren.launcher.theme.model.DownloadedApkTheme;
import com.melmeren.launcher.theme.model.DownloadedTheme;
import com.melmeren.launcher.theme.model.Theme;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AttachedApkWallpaper extends Wallpaper {

	private Theme theme;
	private WallpaperSource source;
	private long timestamp = 0;

	public AttachedApkWallpaper(Context ctx, Context attached, Theme theme_,
			WallpaperSource source_) {
		super(ctx, attachedPackageName(attached.getPackageName()), theme_.getThemeInfo().name,
				theme_.getThemeInfo().author, source_.getSize());
		theme = theme_;
		source = source_;
		timestamp = theme.getThemeInfo().timestamp;
	}

	@Override
	public boolean isDeletable() {
		// Not deletable while this wallpaper is applied or its theme is the current one, because
		// deleting it uninstalls the whole package.
		return !isApplied() && !theme.isCurrent();
	}

	@Override
	public void confirmDelete(WallpaperDeletionListener delL) {
		// Deleting it uninstalls the theme package that carries it.
		ConfirmApplyListener onClick = new ConfirmApplyListener(this);
		DialogUtils.showConfirmDialog(context, context.getString(R.string.theme_del_confirm_title),
				context.getString(R.string.theme_del_confirm_message), context.getString(R.string.ok), onClick,
				context.getString(R.string.cancel), onClick);
	}

	public void applyAttached() {
		PackageUtils.startUninstall(context, theme.getThemeName());
	}

	@Override
	public boolean isApplied() {
		// With no stored key, the theme's current state decides; doApplyTheme stores null here, so
		// a freshly applied theme counts its own wallpaper as applied.
		String current = getCurrent(context);
		if (TextUtils.isEmpty(current)) {
			return theme.isCurrent();
		} else {
			return current.equals(key);
		}
	}

	@Override
	public boolean exists2() {
		return source.exists3();
	}

	@Override
	public InputStream openStream() {
		return source.openStream();
	}

	/**
	 * decodeBitmap, decodeLarge and decodeSmall forward to the source's decodeSmall, decodeMedium
	 * and decodeLarge respectively.
	 */
	@Override
	public Bitmap decodeBitmap() {
		return source.decodeSmall();
	}

	@Override
	public Bitmap decodeLarge() {
		return source.decodeMedium();
	}

	@Override
	public Bitmap decodeSmall() {
		return source.decodeLarge();
	}

	@Override
	public long getLastModified() {
		return timestamp;
	}

	public static List<Wallpaper> listAttached(Context context) {
		List<Theme> themes = DownloadedApkTheme.listInstalledThemes(context);
		List<Wallpaper> wallpapers = new ArrayList<Wallpaper>(themes.size());

		// Themes whose getIconProvider returns null add nothing, so the result can be shorter than
		// the theme list or empty.
		for (Theme theme : themes) {
			Wallpaper w = theme.getIconProvider();
			if (w != null) {
				wallpapers.add(w);
			}
		}

		return wallpapers;
	}

	/**
	 * Removes the background image if the given package name is the package name
	 * of the APK wallpaper source.
	 */
	public static boolean unapplyIfAttached(Context ctx, String packageName) {
		boolean unapplied = false;
		String packageName2 = attachedPackageName(packageName);
		// Acts only when the stored key equals "attached-" plus the package, for example
		// "attached-a.b" for package "a.b". It returns true even when no theme wallpaper could be
		// reloaded.
		if (packageName2.equals(getCurrent(ctx))) {
			setCurrent(null, ctx);
			// Reload the current theme wallpaper
			String themeName = Theme.getCurrentThemeName(ctx);
			if ("default".equals(themeName)) {
				DefaultWallpaperTheme.applyDefault(ctx);
			} else {
				DownloadedTheme theme = DownloadedTheme.findTheme(ctx, themeName);
				if (theme != null) {
					Wallpaper wallpaper = theme.getIconProvider();
					if (wallpaper != null) {
						wallpaper.applyDefault();
					}
				}
			}
			unapplied = true;
		}

		return unapplied;
	}

	public static String attachedPackageName(String packageName) {
		return "attached-" + packageName;
	}

}
