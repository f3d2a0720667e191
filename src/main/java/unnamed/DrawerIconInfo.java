/*
 * Supplies the icon for the drawer entry on the grid. A user-provided bitmap on disk takes
 * priority. Otherwise a themed drawable, or the bundled default, is rendered through IconRenderer
 * and cached. loadIcon picks between the two eagerly, and getIconDrawable falls back to creating
 * the default lazily if loadIcon was never called.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.melmeren.launcher.LauncherApplication;
import com.melmeren.launcher.theme.model.Theme;

import java.io.File;

public class DrawerIconInfo extends ItemInfo implements ItemWithIcon {

	private static final String customIconPath = Environment.getDataDirectory().getPath()
		+ "/data/" + LauncherApplication.getInstance().getPackageName() + "/custom/icon_drawer";
	
	private BitmapHolderDrawable cachedIcon;
	private BitmapHolderDrawable customIcon;

	public DrawerIconInfo() {
		this.container = -102L;
	}
	
	@Override
	public Drawable getIconDrawable(AppCore iconCache) {
		// The iconCache argument is not used; the default icon is built with the application
		// instance as context.
		return this.customIcon != null
			? this.customIcon
			: getOrCreateIcon(LauncherApplication.getInstance());
	}

	@Override
	public GridItem getGridItem() {
		return this;
	}

	/**
	 * Only the bounds are decoded first, and the full bitmap is decoded only if
	 * IconRenderer.needsResize accepts the size. A missing file, an oversized image or any thrown
	 * error gives null.
	 */
	public static Bitmap loadCustomIconBitmap() {
		final File file = new File(customIconPath);
		try {
			if (file.exists()) {
				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(file.getAbsolutePath(), options);
				if (!IconRenderer.needsResize(options.outWidth, options.outHeight)) {
					return BitmapFactory.decodeFile(file.getAbsolutePath());
				}
			}
		} catch (Throwable t) {}
		return null;
	}
	
	public void loadIcon(Context context) {
		this.customIcon = readCustomIcon();
		if (this.customIcon == null)
			this.cachedIcon = createDefaultIcon(context);
	}
	
	/**
	 * 自定义抽屉入口图标
	 */
	private BitmapHolderDrawable readCustomIcon() {
		final Bitmap bitmap = loadCustomIconBitmap();
		return bitmap != null ? new BitmapHolderDrawable(bitmap) : null;
	}
	
	/**
	 * 主题或者默认的图标
	 */
	private BitmapHolderDrawable createDefaultIcon(Context context) {
		Drawable defaultDrawable = null;
		// The theme is consulted only when it is not the default, and a missing themed drawable
		// falls back to the bundled resource.
		if (!Theme.isDefaultTheme(context)) {
			defaultDrawable = ThemeDrawables.loadThemeDrawable(context,
				"icon_drawer", true);
		}
		
		if (defaultDrawable == null)
			defaultDrawable = PackageUtils.getDrawable(context, com.melmeren.launcher.R.drawable.default_icon_drawer);
		
		return new BitmapHolderDrawable(IconRenderer.createIconBitmap(
			defaultDrawable, context, false));
	}

	/**
	 * @param context Context provided for drawing.
	 * @return The cached default icon, created on first use.
	 *  Calling this never returns <b>null</b>.
	 */
	private BitmapHolderDrawable getOrCreateIcon(Context context) {
		if (this.cachedIcon == null)
			this.cachedIcon = createDefaultIcon(context);
		return this.cachedIcon;
	}

}
