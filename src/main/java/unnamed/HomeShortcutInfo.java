/*
 * Models a shortcut on the home screen or in a home folder, either copied from a drawer app or
 * created with its own intent. A custom title and icon, when set, override the base title and icon
 * in getTitle2, getContents and loadContents; the base icon is loaded lazily from AppCore.
 * putValues serializes the intent as a full URI. It decides from itemType, iconType and the icon's
 * origin whether a bitmap must be stored.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.melmeren.launcher.LauncherApplication;

public class HomeShortcutInfo extends ItemInfo implements HomeItem, LauncherItem, ItemWithIcon {

	public boolean excluded;
	
	public String title;
	public BitmapHolderDrawable icon;
	public long lastUpdateTime;
	public int storage;
	
	public Intent intent;
	public boolean flagged = false;
	public boolean unused = false;
	public boolean selected;

	public int iconType;
	
	/**
	 * Set by loadContents from AppCore.isDefaultIcon; when true, putValues does not store the icon
	 * bitmap.
	 */
	public boolean iconFromCache;
	
	public boolean customIconHasBg;
	
	public String customTitle;
	public BitmapHolderDrawable customIconDrawable;
	
	public Bitmap customIconBitmap;
	
	public Intent.ShortcutIconResource titleResource;
	public Intent.ShortcutIconResource iconResource;
	
	public Bitmap iconBitmap;

	@Override
	public Drawable getIconDrawable(AppCore iconCache) {
		return loadContents(iconCache);
	}

	@Override
	public CharSequence getTitle() {
		return getTitle2();
	}

	public HomeShortcutInfo() {
		this.itemType = 1;
		this.excluded = false;
	}
	
	/**
	 * The intent is duplicated, but title and icon are taken over as they are from the drawer
	 * item.
	 */
	public HomeShortcutInfo(DrawerAppItemInfo info) {
		this.itemType = 0;
		this.excluded = false;

		this.title = info.title;
		this.intent = new Intent(info.intent);
		this.icon = info.icon;
	}
	
	@Override
	public BitmapHolderDrawable loadContents(AppCore iconCache) {
		// A custom icon short-circuits loading, so icon may stay null while one is set.
		if (this.customIconDrawable != null)
			return this.customIconDrawable;
		
		if (this.icon == null) {
			this.icon = iconCache.getIconForIntent(this.intent);
			this.iconFromCache = iconCache.isDefaultIcon(icon == null ? null : icon.getBitmap());
		}
		return this.icon;
	}

	@Override
	public BitmapHolderDrawable getContents() {
		return customIconDrawable != null ? customIconDrawable : icon;
	}

	@Override
	public void setContents(BitmapHolderDrawable contents) {
		this.icon = contents;
	}

	@Override
	public String getTitle2() {
		return this.customTitle != null ? this.customTitle : this.title;
	}
	
	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public long getItemId2() {
		return this.lastUpdateTime;
	}
	
	/**
	 * Container id, item type and screen are the constant 0 for shortcuts.
	 */
	@Override
	public long getContainerId() {
		return 0;
	}

	@Override
	public int getItemType() {
		return 0;
	}

	@Override
	public int getScreen() {
		return 0;
	}

	@Override
	public boolean isAttached() {
		return flagged;
	}
	
	/**
	 * Resets itemType to 0 as well as replacing the intent.
	 */
	public void setShortcutComponent(ComponentName componentName, int intentFlags) {
		this.intent = new Intent(Intent.ACTION_MAIN);
		this.intent.addCategory(Intent.CATEGORY_LAUNCHER);
		this.intent.setComponent(componentName);
		this.intent.setFlags(intentFlags);
		this.itemType = 0;
	}

	@Override
	public void putValues(ContentValues values) {
		super.putValues(values);
		values.put("title", this.title);
		values.put("intent", (this.intent != null ? this.intent.toUri(0) : null));
		values.put("iconType", this.iconType);
		// Only itemType 1 stores a bitmap. With iconType 1, iconBitmap is written; otherwise the
		// current icon is written unless it came from the cache or its resource lives in this
		// launcher's own package.
		if (this.itemType == 1) {
			if (this.iconType == 1) {
				putBitmap(values, "icon", this.iconBitmap);
			} else if (!this.iconFromCache && (this.iconResource == null || !LauncherApplication.getInstance().getPackageName().equals(iconResource.packageName))) {
				putBitmap(values, "icon", (this.icon != null
					? this.icon.getBitmap()
					: null));
			}
		}
		if (this.titleResource != null) {
			values.put("titlePackage", this.titleResource.packageName);
			values.put("titleResource", this.titleResource.resourceName);
		}
		if (this.iconResource != null) {
			values.put("iconPackage", this.iconResource.packageName);
			values.put("iconResource", this.iconResource.resourceName);
		}
		// Explicit nulls are written so an update clears a previously stored custom title or icon.
		if (this.customTitle == null) {
			values.putNull("customTitle");
		} else {
			values.put("customTitle", this.customTitle);
		}
		if (this.customIconDrawable == null) {
			values.putNull("customIcon");
		} else {
			values.put("customIconHasBg", this.customIconHasBg ? 1 : 0);
			putBitmap(values, "customIcon", this.customIconBitmap);
		}
	}

	@Override
	public String toString() {
		return "HomeDesktopItemInfo(title=" + getTitle2() + ", itemType=" + this.itemType + ")";
	}

	@Override
	public void onRecycle() {
		super.onRecycle();
	}

	@Override
	public Intent getIntent() {
		return this.intent;
	}

	@Override
	public boolean isFolderLike() {
		return this.selected;
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.selected = enabled;
	}

	/**
	 * Excluded shortcuts never match, and neither does any pairing with an itemType 1 item.
	 * Otherwise the same component comparison as in DrawerAppItemInfo applies.
	 */
	@Override
	public boolean isSameItem(AppItemInfo other) {
		if (this.excluded)
			return false;
		if (this == other || isLaunchable() || other.isLaunchable())
			return false;
		
		if (this.intent != null && this.intent.getComponent() != null)
			return other.getIntent() != null
				? this.intent.getComponent().equals(other.getIntent().getComponent())
				: false;
		return other.getIntent() != null && other.getIntent().getComponent() != null
			? false
			: true;
	}

	@Override
	public long getItemId() {
		return super.id;
	}

	/**
	 * True only for itemType 1, which also gates getIconResource and isSameItem.
	 */
	@Override
	public boolean isLaunchable() {
		return this.itemType == 1;
	}

	@Override
	public Intent.ShortcutIconResource getIconResource() {
		return this.itemType == 1 ? this.iconResource : null;
	}

	@Override
	public GridItem getGridItem() {
		return this;
	}

	/**
	 * Returns true whenever a custom title is set.
	 */
	@Override
	public boolean isHidden() {
		return this.customTitle != null;
	}

}
