/*
 * Models one app entry in the app drawer, built from an intent resolved through the package
 * manager, from a ResolveInfo, or from a PluginDescriptor. Both resolve-based paths go through
 * bindResolveInfo, which sets type, container, update time, icon, storage flag and the system
 * flag. The icon is fetched from AppCore on the first loadContents call and kept in the icon
 * field. putValues serializes the item for storage, and createHomeShortcut hands title, intent and
 * icon to a new HomeShortcutInfo.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.melmeren.launcher.LauncherApplication;

import java.net.URISyntaxException;
import java.util.List;

public class DrawerAppItemInfo extends BaseItemInfo
implements LauncherItem, ItemWithIcon, AppItemInfo {

	public ComponentName component;
	public Intent intent;
	public String title;
	public BitmapHolderDrawable icon;
	public long lastUpdateTime;
	public long lastCalledTime;
	public int calledCount;
	public int storage;
	public boolean systemApp = false;
	public boolean flagged = false;
	public boolean selected;
	public Integer sortValue;
	public int appType;
	
	@Override
	public Drawable getIconDrawable(AppCore iconCache) {
		return loadContents(iconCache);
	}

	@Override
	public CharSequence getTitle() {
		return getTitle2();
	}
	
	public DrawerAppItemInfo() {
		this.itemType = 0;
	}
	
	/**
	 * Only the first activity the intent resolves to is bound; if nothing resolves, only component
	 * and intent are set.
	 */
	public DrawerAppItemInfo(Context context, Intent intent, AppCore iconCache) {
		this.component = intent.getComponent();
		this.intent = intent;

		List<ResolveInfo> resolveList = context.getPackageManager()
			.queryIntentActivities(intent, 0);
		
		if (resolveList.size() > 0)
			bindResolveInfo(context, resolveList.get(0), iconCache);
	}

	public DrawerAppItemInfo(Context context, ResolveInfo resolveInfo, AppCore iconCache) {
		this.component = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName,
			resolveInfo.activityInfo.name);
	
		this.intent = new Intent(Intent.ACTION_MAIN);
		this.intent.addCategory(Intent.CATEGORY_LAUNCHER);
		this.intent.setComponent(this.component);
		this.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		
		bindResolveInfo(context, resolveInfo, iconCache);
	}

	/**
	 * Title and icon come from resource ids the descriptor returns: getMinVersion is read as a
	 * string resource and getMaxVersion as a drawable.
	 */
	public DrawerAppItemInfo(Context context, PluginDescriptor pd) {
		this.component = new ComponentName(pd.getCode(), pd.getStartClass());
		
		this.intent = new Intent(Intent.ACTION_MAIN);
		this.intent.addCategory(Intent.CATEGORY_LAUNCHER);
		this.intent.setComponent(this.component);
		this.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		
		this.itemType = 0;
		this.container = -100L;
		this.lastUpdateTime = System.currentTimeMillis();
		this.title = context.getString(pd.getMinVersion());
		this.icon = new BitmapHolderDrawable(IconRenderer.createIconBitmap(
			context.getResources().getDrawable(pd.getMaxVersion()), context, true));
		this.storage = 0;
		this.systemApp = false;
	}
	
	/**
	 * A string containing '#' is parsed as a full intent URI. Otherwise a flattened component such
	 * as pkg/.Main becomes a launcher MAIN intent, and anything unflattenFromString rejects falls
	 * back to Intent.parseUri.
	 */
	public static Intent parseIntentUri(String intentUri) throws URISyntaxException {
		if (intentUri.indexOf("#") >= 0)
			return Intent.parseUri(intentUri, 0);
		
		ComponentName cn = ComponentName.unflattenFromString(intentUri);
		if (cn == null)
			return Intent.parseUri(intentUri, 0);
		
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(cn);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		
		return intent;
	}

	private void bindResolveInfo(Context context, ResolveInfo info, AppCore iconCache) {
		this.itemType = 0;
		this.container = -100L;
		this.lastUpdateTime = PackageUtils.getLastUpdateTime(info);
		
		// The intent constructor can leave component null, so the icon cache is asked to update
		// only when a component exists.
		if (this.component != null)
			iconCache.updateIcon(this, info);
		
		this.storage = PackageUtils.getStorageFlag(info);
		// An activity from this launcher's own package counts as a system app, as does any
		// activity whose application has FLAG_SYSTEM set.
		this.systemApp = LauncherApplication.getInstance().getPackageName().equals(info.activityInfo.applicationInfo.packageName)
			|| (info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
	}
	
	@Override
	public void putValues(ContentValues values) {
		super.putValues(values);
		values.put("title", this.title);
		// Only the short component string is stored, not the full intent; null is stored if the
		// intent has no component.
		values.put("intent", (this.intent != null && this.intent.getComponent() != null ? this.intent.getComponent().flattenToShortString() : null));
		values.put("last_update_time", this.lastUpdateTime);
		values.put("last_called_time", this.lastCalledTime);
		values.put("called_num", this.calledCount);
		values.put("storage", this.storage);
		values.put("system", this.systemApp ? 1 : 0);
	}
	
	@Override
	public String toString() {
		return "DrawerDesktopItemInfo(title=" + this.title + ")," + super.toString();
	}
	
	/**
	 * Creates a new HomeShortcutInfo based on this DrawerAppItemInfo.
	 * This method performs a copy.
	 * @return The new HomeShortcutInfo
	 */
	public HomeShortcutInfo createHomeShortcut() {
		// The new shortcut shares the title and the icon object with this item; only the intent is
		// duplicated into a new Intent.
		return new HomeShortcutInfo(this);
	}

	@Override
	public BitmapHolderDrawable loadContents(AppCore iconCache) {
		// The cached icon is stored on first use, so later getContents calls see it; getContents
		// alone never loads and can return null.
		if (this.icon == null)
			this.icon = iconCache.getIconForIntent(this.intent);
		
		return this.icon;
	}

	@Override
	public BitmapHolderDrawable getContents() {
		return this.icon;
	}

	@Override
	public void setContents(BitmapHolderDrawable contents) {
		this.icon = contents;
	}
	
	@Override
	public String getTitle2() {
		return this.title;
	}
	
	@Override
	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * getItemId2, getContainerId, getItemType, getScreen and isAttached return lastUpdateTime,
	 * lastCalledTime, calledCount, storage and systemApp, in that order.
	 */
	@Override
	public long getItemId2() {
		return this.lastUpdateTime;
	}
	
	@Override
	public long getContainerId() {
		return this.lastCalledTime;
	}

	@Override
	public int getItemType() {
		return this.calledCount;
	}

	@Override
	public int getScreen() {
		return this.storage;
	}

	@Override
	public boolean isAttached() {
		return systemApp;
	}

	@Override
	public Intent getIntent() {
		return intent;
	}

	/**
	 * isFolderLike and setEnabled both read and write the selected flag.
	 */
	@Override
	public boolean isFolderLike() {
		return selected;
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.selected = enabled;
	}

	/**
	 * Two items whose intents name the same component match. If this item has no component, it
	 * matches only another item whose intent is null or has no component. The same instance never
	 * matches, and neither does a launchable other item.
	 */
	@Override
	public boolean isSameItem(AppItemInfo other) {
		if (this == other || other.isLaunchable())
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

	@Override
	public boolean isLaunchable() {
		return false;
	}

	@Override
	public Intent.ShortcutIconResource getIconResource() {
		return null;
	}

	@Override
	public GridItem getGridItem() {
		return this;
	}

	@Override
	public boolean isHidden() {
		return false;
	}

}
