/*
 * Multi-select chooser screen that shows the launcher's apps, and for some target types desktop
 * shortcuts and widget picker entries, on pages of toggleable icons, then returns the chosen set
 * to its caller. During creation it first reads the caller's extras (target type, selection limit,
 * items already chosen), then lays out views, then either asks for a load at once or starts an
 * init thread while the model is still loading. When items are ready, the list is built for the
 * target type, with preselected entries moved to the front and recent installs placed after them.
 * A parallel selectedFlags array marks what is chosen. Toggles keep selectedFlags and
 * selectedTotal in step, and OK turns the flagged entries into result extras or, for type 4, a
 * saved white list.
 */
package com.melmeren.launcher.component.choiceapps;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmeren.launcher.LauncherApplication;
import com.melmeren.launcher.LauncherModel;
import com.melmeren.launcher.R;
import com.melmeren.launcher.CellLayout;
import com.melmeren.launcher.component.choiceapps.appsview.PagedAppsScrollView;
import com.melmeren.launcher.screens.screenedit.ScreenEditIcon;
import com.melmeren.launcher.theme.model.Theme;
import com.melmeren.launcher.ui.components.LinearScreenIndicator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.AppCore;
import unnamed.AppItemInfo;
import unnamed.BitmapHolderDrawable;
import unnamed.DialogUtils;
import unnamed.DrawerAppItemInfo;
import unnamed.HomeShortcutInfo;
import unnamed.IconRenderer;
import unnamed.LauncherItem;
import unnamed.MultipleAppsInitThread;
import unnamed.MultipleAppsListener;
import unnamed.ThemeDrawables;
import unnamed.ToastUtils;
import unnamed.WhiteListStore;
import unnamed.WidgetPickerItem;
import unnamed.WidgetViewInfo;

public class AppListExMultiple extends AppsChooserActivity implements View.OnClickListener, View.OnLongClickListener {
	protected int initialSelection;// == 0
	/**
	 * Selection limit from the caller; defaults to Integer.MAX_VALUE when absent and is only
	 * enforced for target type 2.
	 */
	private int availableCount;
	/**
	 * Parallel lists from the extras: entry n of each, together with shortcutPositions, describes
	 * the same existing shortcut.
	 */
	private ArrayList<Long> shortcutIds;// == null
	private ArrayList<CharSequence> shortcutTitles;// == null
	private ArrayList<Bitmap> shortcutBitmaps;// == null
	private ArrayList<Intent.ShortcutIconResource> shortcutIconResources;// == null
	protected ProgressDialog progressDialog;// == null
	public LinearScreenIndicator screenIndicator;// == null
	/**
	 * Intents of recent unattached apps found in the list; their icons get a badge that is hidden
	 * while the icon is selected.
	 */
	protected Set<Intent> newInstallIntents = new HashSet<Intent>();
	/**
	 * Running count of selected items, seeded from the sizes of the existing-item extras, replaced
	 * for type 4, and changed by one on each toggle; it drives the title text and the limit check.
	 */
	protected int selectedTotal = 0;
	/**
	 * -1 means no target; the result carries it only when set, and a set value switches the limit
	 * toast to the folder wording.
	 */
	private long targetId = -1;
	private long widgetViewId = -1;// 添加控件带过来的ID
	protected TextView titleView;// == null
	protected PagedAppsScrollView pagedAppsView;// == null
	/**
	 * Picks the list source and behaviour: 0 apps plus widget picker entries with saved shortcuts,
	 * 1 visible items, 2 limited app selection, 4 white list toggled per package, 6 hidden apps
	 * with long-press launch.
	 */
	private int targetType = 0;
	private ArrayList<Intent> existingIntents = new ArrayList<Intent>();
	private ArrayList<String> existingPackages = new ArrayList<String>();// 已选列表包名
	private ArrayList<Integer> shortcutPositions = new ArrayList<Integer>();
	private ArrayList<Serializable> widgetTypeIds = new ArrayList<Serializable>();
	private ArrayList<Integer> widgetPositions = new ArrayList<Integer>();
	protected AppCore iconHelper;

	/**
	 * One flag per entry in items, at the same index; rebuilt each time the item list is built, so
	 * createIcon and onClick can index it directly.
	 */
	protected boolean[] selectedFlags;// == null
	/**
	 * Only created for type 4; maps a package name to its state after the latest toggle.
	 */
	protected HashMap<String, Boolean> packageSelectionMap;// == null
	protected Button okButton;
	protected String titleText;// == null
	/**
	 * Custom labels keyed by component, used only for non-launchable apps; replaced by the extra,
	 * which may be null.
	 */
	HashMap<ComponentName, String> customTitles = new HashMap();

	void finishLoading() {
		DialogUtils.dismissSafely(this.progressDialog, this);
		this.progressDialog = null;
		loadItemList();
		if (this.items != null) {
			// Ceiling division: 25 items at 12 per page gives (24/12)+1 = 3 screens, and an empty
			// list still gives (-1/12)+1 = 1.
			int number = ((this.items.size() - 1) / this.pagedAppsView.getPageItemCount() + 1);
			this.screenIndicator.setScreenCount(number, 0, null);
		}
		resetAndLoad();
	}

	/**
	 * Runs from prepareData, the first hook in onCreate, so every extra is read before
	 * setupListeners uses targetType and selectedTotal.
	 */
	void initIconHelper() {
		this.iconHelper = AppCore.getInstance(this);

		readIntentExtras();
	}

	void setContentLayout3() {
		setContentView(R.layout.apps_grid_ex_layout);
	}

	/**
	 * With the model loaded, requestLoad posts a load message to the handler; otherwise a
	 * MultipleAppsInitThread is started for this activity.
	 */
	void loadApps() {
		if (((LauncherApplication) getApplicationContext()).getModel().loaded)
			requestLoad();
		else {
			new MultipleAppsInitThread(this).start();
		}
	}

	private void readIntentExtras() {
		Intent localIntent = getIntent();// 关联跳转类型值
		this.availableCount = localIntent.getIntExtra("available_for_app_count", 2147483647);
		this.targetId = localIntent.getLongExtra("intent_target", -1L);
		this.targetType = localIntent.getIntExtra("intent_target_type", 0);// 默认跳转0
		// Defaults to 0 here; the result carries it only when greater than 0.
		this.widgetViewId = localIntent.getLongExtra("widget_view_id", 0L);// 添加控件带过来的ID
		// Absent extras leave these fields null; the counts below treat a null list as size 0.
		this.existingIntents = localIntent.getParcelableArrayListExtra("intent_existing_intent");
		this.existingPackages = localIntent.getStringArrayListExtra("intent_existing_package");// 已选的包名列表
		this.titleText = localIntent.getStringExtra("title");
		this.shortcutIds = (ArrayList<Long>) localIntent.getExtra("intent_existing_shortcut_id");
		this.shortcutTitles = (ArrayList<CharSequence>) localIntent.getExtra("intent_existing_shortcut_title");
		this.shortcutBitmaps = (ArrayList<Bitmap>) localIntent.getExtra("intent_existing_shortcut_icon_bitmap");
		this.shortcutIconResources = (ArrayList<Intent.ShortcutIconResource>) localIntent
				.getExtra("intent_existing_shortcut_icon_resource");
		this.shortcutPositions = (ArrayList<Integer>) localIntent.getExtra("intent_existing_shortcut_position");
		this.widgetTypeIds = (ArrayList<Serializable>) localIntent.getExtra("intent_existing_widgetview_type_id");
		this.widgetPositions = (ArrayList<Integer>) localIntent.getExtra("intent_existing_widgetview_position");
		this.customTitles = ((HashMap<ComponentName, String>) localIntent.getExtra("intent_existing_icon_custom_title"));

		int i = this.existingIntents == null ? 0 : this.existingIntents.size();
		int j = this.shortcutIds == null ? 0 : this.shortcutIds.size();
		int k = this.widgetTypeIds == null ? 0 : this.widgetTypeIds.size();
		// Seed for selectedTotal, e.g. 2 intents, 1 shortcut and 0 widgets give 3.
		this.selectedTotal = (i + j + k);
		// 跳转类型为4时记录选中状态
		if (4 == targetType) {
			this.packageSelectionMap = new HashMap<String, Boolean>();
		}

	}

	/**
	 * Builds items only once, keeping a non-null list, and leaves the preselected block at the
	 * front with initialSelection set to its length; types other than 0, 1, 2, 4 and 6 leave items
	 * null.
	 */
	protected void loadItemList() {
		if (this.items != null)
			return;

		// 通过target类型确定加载的快捷应用列表类型
		ArrayList<LauncherItem> itemList = null;
		LauncherApplication app = (LauncherApplication) this.getApplication();
		int i = 0;
		Intent[] arrayOfIntent = null;
		switch (targetType) {
		case 0:
			// 应用列表全部数据
			itemList = app.getModel().getAllApps();
			// 应用列表桌面控件数据
			List<WidgetPickerItem> widgetPickerItems = WidgetPickerItem.getPickerItems(this);
			// Widget picker entries are merged before sorting so apps and widgets interleave by
			// title.
			itemList.addAll(widgetPickerItems);
			Collections.sort(itemList, LauncherModel.TITLE_COMPARATOR);
			this.items = new ArrayList<LauncherItem>(itemList);
			// Preselected entries come first, then collectIntents places recent installs directly
			// after them, starting at index i.
			i = insertShortcutsAndWidgets();
			arrayOfIntent = collectIntents(this.items, i);
			break;
		case 1:
			// 所有文件夹中的应用，并且带上已有应用并且选中了
			itemList = app.getModel().getVisibleItems();
			Collections.sort(itemList, LauncherModel.TITLE_COMPARATOR);
			this.items = new ArrayList<LauncherItem>(itemList);
			i = insertExistingItems(this.items);
			arrayOfIntent = collectIntents(this.items, i);
			break;
		case 2:
			itemList = app.getModel().getAllApps();
			Collections.sort(itemList, LauncherModel.TITLE_COMPARATOR);
			// Recent installs are moved to the front of the sorted list before it is copied, and
			// no flag is set, so they lead but start unselected.
			arrayOfIntent = collectIntents(itemList, 0);
			this.items = new ArrayList<LauncherItem>(itemList);
			this.selectedFlags = new boolean[this.items.size()];
			i = 0;
			break;
		case 4: {// 任务管理
			itemList = app.getModel().getAllApps();
			Collections.sort(itemList, LauncherModel.TITLE_COMPARATOR);
			this.items = new ArrayList<LauncherItem>(itemList);
			i = moveExistingPackagesToTop(this.items);
			arrayOfIntent = collectIntents(this.items, i);
		}
			break;
		case 6:// 隐藏应用
			itemList = app.getModel().getAllApps();
			Collections.sort(itemList, LauncherModel.TITLE_COMPARATOR);
			this.items = new ArrayList<LauncherItem>(itemList);
			// No collectIntents call for this type, so no icon gets a new-install badge.
			i = insertShortcutsAndWidgets();
			break;
		}
		this.initialSelection = i;
		this.newInstallIntents.clear();
		// collectIntents leaves trailing null slots when some recent apps are not in the list;
		// those are skipped.
		if(arrayOfIntent != null){
			for (int j = 0; j < arrayOfIntent.length; ++j) {
				if (arrayOfIntent[j] != null)
					this.newInstallIntents.add(arrayOfIntent[j]);
			}
		}
	}

	/**
	 * Moves each item whose package is in existingPackages to the front, keeping their relative
	 * order, appends their intents to existingIntents and flags them. Example: [A(p), B(q), C(p)]
	 * with packages [p] becomes [A, C, B], flags [true, true, false], returning 2.
	 */
	private int moveExistingPackagesToTop(ArrayList<LauncherItem> items) {
		if (existingIntents == null) {
			existingIntents = new ArrayList<Intent>();
		}
		int size = items.size();
		int index = 0;
		
		for (int i = 0; i < size; ++i) {
			LauncherItem itemInfo = items.get(i);
			Intent intent = itemInfo.getIntent();
			String pkgName = intent.getComponent().getPackageName();// 获取当前图标的包名
			if (existingPackages.contains(pkgName)) {
				// Removing at i and inserting at index (never past i) shifts the items in between
				// right by one, so position i+1 still holds the next unvisited item.
				items.remove(i);// 从原位置移除
				items.add(index, itemInfo);// 把匹配到的图标添加到最前面的位置
				existingIntents.add(itemInfo.getIntent());// 添加到已选列表
				index++; // 每添加一个匹配的图标位置+1，默认从头部位置0开始
			}
		}
		// 平添选中状态
		this.selectedFlags = new boolean[this.items.size()];
		for (int i = 0; i < index; i++) {
			this.selectedFlags[i] = true;
		}
		// Replaces the count seeded from the extras.
		this.selectedTotal = index;
		return index;
	}

	/**
	 * Existing intents that resolve to model items are moved to the front and selected;
	 * unresolved ones are dropped.
	 */
	private int insertExistingItems(List<LauncherItem> items) {
		int i = 0;
		List<LauncherItem> mExistingItems = resolveExistingItems(this.existingIntents);
		// 追加到应用列表中的最前面
		for (LauncherItem mItem : mExistingItems) {
			// remove depends on LauncherItem equality; an item not already in the list is simply
			// inserted.
			items.remove(mItem);
			items.add(i++, mItem);
		}
		// 平添选中状态
		this.selectedFlags = new boolean[this.items.size()];// of course all false
		for (int j = 0; j < i; j++) {
			this.selectedFlags[j] = true;// 追加的默认全部标为选中
		}
		return i;
	}

	/**
	 * Looks each intent up in the model, keeping order and dropping intents with no match; null or
	 * empty input gives an empty list.
	 */
	private List<LauncherItem> resolveExistingItems(List<Intent> intentList) {
		List<LauncherItem> existingItems = new ArrayList<LauncherItem>();
		if ((intentList != null) && (intentList.size() > 0)) {
			LauncherModel model = ((LauncherApplication) getApplication()).getModel();
			for (Intent intent : intentList) {
				LauncherItem item = model.findItem(intent);
				if (item != null)
					existingItems.add(item);
			}
		}
		return existingItems;
	}

	/**
	 * Builds the preselected block for types 0 and 6 and returns its length. Existing app intents
	 * come first, in extras order; an intent with no matching non-widget entry becomes a new
	 * DrawerAppItemInfo. Saved shortcuts and widgets then go to their saved positions.
	 */
	private int insertShortcutsAndWidgets() {
		// Size before any insertion; it bounds the searches below.
		int i = this.items.size();
		int index = 0;
		if (this.existingIntents == null) {
			this.existingIntents = new ArrayList<Intent>();
		}
		Iterator localIterator = this.existingIntents.iterator();
		while (localIterator.hasNext()) {
			Intent intent = (Intent) localIterator.next();
			boolean flag = false;
			// The search starts at index so an entry already moved into the block is not matched
			// again; widget picker entries are skipped because only apps are matched by component.
			for (int j = index; j < i; ++j) {
				LauncherItem itemInfo = this.items.get(j);
				if ((itemInfo instanceof WidgetPickerItem)
						|| (!itemInfo.getIntent().getComponent().equals(intent.getComponent())))
					continue;
				this.items.remove(j);
				this.items.add(index, itemInfo);
				++index;
				flag = true;
				break;
			}
			if (flag)
				continue;
			DrawerAppItemInfo app = new DrawerAppItemInfo(this, intent, this.iconHelper);
			this.items.add(index, app);
			++index;
		}
		// widget
		HashMap widgetMap = new HashMap();
		if (this.widgetTypeIds != null && !(this.widgetTypeIds.isEmpty())) {
			for (int k = index; k < i; ++k) {
				if ((this.items.get(k) instanceof WidgetPickerItem)) {
					WidgetPickerItem widget = (WidgetPickerItem) this.items.get(k);
					widgetMap.put(widget.id, widget);
				}
			}
		}

		int count2 = 0;
		int count1 = (this.shortcutIds == null) ? 0 : this.shortcutIds.size();
		count2 = (this.widgetTypeIds == null) ? 0 : this.widgetTypeIds.size();
		int i1 = 0;
		int i2 = 0;
		// Two-way merge by saved position: each pass takes whichever of the next shortcut and the
		// next widget has the smaller position, with ties going to the widget and an exhausted
		// side counting as Integer.MAX_VALUE. Example: shortcut positions [1, 4] and widget
		// positions [2] insert shortcut, widget, shortcut.
		while ((i1 < count1) || (i2 < count2)) {
			int pos1 = Integer.MAX_VALUE;
			int pos2 = Integer.MAX_VALUE;

			if (i1 < count1) {
				pos1 = ((Integer) this.shortcutPositions.get(i1)).intValue();
			}
			if (i2 < count2) {
				pos2 = ((Integer) this.widgetPositions.get(i2)).intValue();
			}
			Bitmap bitmap;
			if (pos1 < pos2) {
				CharSequence title = (CharSequence) this.shortcutTitles.get(i1);
				Intent.ShortcutIconResource iconResource = (Intent.ShortcutIconResource) this.shortcutIconResources
						.get(i1);
				bitmap = null;
				// A resource reference is resolved in its owning package and rendered with the
				// theme flag, and the bitmap stays null if that throws; without one, the bitmap
				// from the extras is used.
				if (iconResource != null) {
					try {
						PackageManager packageManager = getPackageManager();
						Resources resources = packageManager.getResourcesForApplication(iconResource.packageName);
						int id = resources.getIdentifier(iconResource.resourceName, null, null);
						Drawable drawable = resources.getDrawable(id);
						bitmap = IconRenderer.createIconBitmap(drawable, this, !Theme.isDefaultTheme(this));
					} catch (Exception localException) {
					}
				} else {
					bitmap = (Bitmap) this.shortcutBitmaps.get(i1);
				}
				HomeShortcutInfo shortcutInfo = new HomeShortcutInfo();
				shortcutInfo.id = ((Long) this.shortcutIds.get(i1)).longValue();
				shortcutInfo.title = (title == null ? null : title.toString());
				shortcutInfo.icon = new BitmapHolderDrawable(bitmap);
				// onClick uses storage 1 to return this entry as a shortcut id rather than as an
				// intent.
				shortcutInfo.storage = 1;
				this.items.add(pos1, shortcutInfo);
				++index;
				++i1;
			} else {
				Serializable widgetTypeId = (Serializable) this.widgetTypeIds.get(i2);

				// Saved widgets with no matching picker entry are skipped and do not grow the
				// block.
				if (widgetMap.containsKey(widgetTypeId)) {
					WidgetPickerItem widgetItem = (WidgetPickerItem) widgetMap.get(widgetTypeId);
					this.items.remove(widgetItem);
					this.items.add(pos2, widgetItem);
					++index;
				}
				++i2;
			}
		}
		// Only the first index entries are flagged, so an entry inserted at a saved position
		// beyond that block shows unselected.
		this.selectedFlags = new boolean[this.items.size()];
		for (int i3 = 0; i3 < index; ++i3)
		this.selectedFlags[i3] = true;

		return index;
	}

	/**
	 * Moves recent unattached apps from getAvailableItems to start at position, in that list's
	 * order, mutating items in place, and returns their intents for the badge set. Preselected
	 * ones keep their place but still contribute an intent. Example: position 2 with recent [X,
	 * Y], neither preselected, puts X at 2 and Y at 3.
	 */
	private Intent[] collectIntents(ArrayList items, int position) {
		List mAllItems = getAvailableItems(this);
		int overSize = mAllItems.size();
		Intent[] intentArray = new Intent[overSize];

		List existingItems = resolveExistingItems(this.existingIntents);
		int index = 0;
		for (int i = 0; i < overSize; ++i) {
			LauncherItem item = (LauncherItem) mAllItems.get(i);
			if (existingItems.contains(item)) {
				intentArray[index] = item.getIntent();
				++index;
				continue;
			}
			if (items.contains(item)) {
				items.remove(item);
				items.add(position, item);
				intentArray[index] = item.getIntent();
				++index;
				++position;
			}
		}
		return intentArray;
	}

	// keeps at most 8 items that are not attached
	static List<LauncherItem> getAvailableItems(Activity activity) {
		List<LauncherItem> itemList = ((LauncherApplication) activity.getApplication()).getModel().getAllApps();
		Collections.sort(itemList, LauncherModel.INSTALL_TIME_COMPARATOR);
		Iterator<LauncherItem> iterator = itemList.iterator();
		int i = 0;
		while (iterator.hasNext()) {
			LauncherItem item = (LauncherItem) iterator.next();
			if ((i < 8) && !(item.isAttached())) {
				i++;
				continue;
			}
			iterator.remove();
		}
		return itemList;
	}

	void bindViews() {
		// Views
		this.titleView = ((TextView) findViewById(R.id.title));
		this.pagedAppsView = ((PagedAppsScrollView) findViewById(R.id.list));
		this.screenIndicator = ((LinearScreenIndicator) findViewById(R.id.indicator));
	}

	/**
	 * Depends on readIntentExtras having run: the title shows the seeded count, and type 2 starts
	 * with OK disabled when nothing is preselected.
	 */
	private void setupListeners2() {
		this.pagedAppsView.setPageSwitchListener(new MultipleAppsListener(this));
		updateCountText(this.titleView);
		this.okButton = ((Button) findViewById(R.id.ok));
		this.okButton.setOnClickListener(this);
		if (targetType == 2 && selectedTotal == 0) {
			okButton.setEnabled(false);
		}
		((Button) findViewById(R.id.cancel)).setOnClickListener(this);
	}

	/**
	 * i is the item's index in items and selects its flag; a recent install that starts selected
	 * gets its badge hidden.
	 */
	private ScreenEditIcon createIcon(int i, LauncherItem item) {
		ScreenEditIcon icon = (ScreenEditIcon) View.inflate(this, R.layout.screen_edit_icon, null);
		icon.setIcon(getItemIcon(item));
		setIconLabel(item, icon);
		icon.setTextColor(-12500671);
		icon.setTextEllipsize(TextUtils.TruncateAt.END);
		icon.setOnClickListener(this);
		// long click to start app
		if (6 == targetType) {
			icon.setOnLongClickListener(this);
		}

		icon.setTag(item);
		icon.setCurrent(this.selectedFlags[i]);
		if (this.newInstallIntents.contains(item.getIntent())) {
			icon.setTipView(createNewInstallBadge(), false);
			if (this.selectedFlags[i]) {
				icon.hideTip();
			}
		}
		icon.setBackgroundDrawable(this.iconHelper.getIconBackground());
		return icon;
	}

	// 设置应用名称
	private void setIconLabel(LauncherItem item, ScreenEditIcon icon) {
		// 设置为对啊的关联的名称而不是默认的
		if (item instanceof AppItemInfo) {
			// Custom titles apply only to non-launchable AppItemInfo entries that are not
			// WidgetViewInfo and have a component; all other entries use getTitle2.
			AppItemInfo itemInfo = (AppItemInfo) item;
			boolean launchable = itemInfo.isLaunchable();
			if (launchable || item instanceof WidgetViewInfo) {
				icon.setText(item.getTitle2());// 使用默认
			} else {
				Intent itemInent = ((AppItemInfo) item).getIntent();
				if (itemInent != null && itemInent.getComponent() != null) {
					ComponentName mComponentName = itemInent.getComponent();
					if (customTitles != null && customTitles.containsKey(mComponentName)) {// 设置的对应名称
						icon.setText(customTitles.get(mComponentName));
					} else {
						icon.setText(item.getTitle2());
					}
				} else {
					icon.setText(item.getTitle2());
				}
			}

		} else {// 使用默认
			icon.setText(item.getTitle2());
		}
	}

	private ImageView createNewInstallBadge() {
		ImageView newInstallBadge = new ImageView(this);
		newInstallBadge.setBackgroundResource(R.drawable.new_install_app);
		// Anchored to the icon's top-right corner, with negative margins of 10dp right and 2dp
		// top.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.rightMargin = (-ThemeDrawables.dpToPx(getApplicationContext(), 10.0F));
		lp.topMargin = (-ThemeDrawables.dpToPx(getApplicationContext(), 2.0F));
		newInstallBadge.setLayoutParams(lp);
		return newInstallBadge;
	}

	/**
	 * Hook so subclasses can change which intent is returned for an app entry.
	 */
	protected Intent getItemIntent(LauncherItem item) {
		return item.getIntent();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			Intent intent = new Intent();
			ArrayList<Intent> intentList = new ArrayList<Intent>();
			ArrayList shortcutID = new ArrayList();
			ArrayList widgetID = new ArrayList();// 添加控件ID

			// Routes each flagged entry by kind: shortcuts with storage 1 go to shortcut ids,
			// widget picker entries go to widget ids, and everything else goes to intents.
			for (int i = 0; i < this.selectedFlags.length; ++i) {
				if (this.selectedFlags[i]) {
					LauncherItem item = (LauncherItem) this.items.get(i);
					HomeShortcutInfo shortcutInfo = null;
					if (item instanceof HomeShortcutInfo) {
						shortcutInfo = (HomeShortcutInfo) item;
					}
					if (shortcutInfo != null && shortcutInfo.storage == 1) {
						shortcutID.add(Long.valueOf(shortcutInfo.getItemId()));
					} else if (item instanceof WidgetPickerItem) {
						widgetID.add(((WidgetPickerItem) item).id);
					} else {
						intentList.add(getItemIntent(item));
					}
				}
			}
			// Type 4 stores the intents as the white list and returns no data.
			if (4 == targetType) {// 任务管理：保存白名单
				WhiteListStore.saveWhiteList(this, intentList);
				setResult(Activity.RESULT_OK);
			} else {
				intent.putParcelableArrayListExtra("intent_list", intentList);
				intent.putExtra("intent_shortcut_id_list", shortcutID);
				intent.putExtra("intent_widget_id_list", widgetID);
				if (this.targetId != -1L) {
					intent.putExtra("intent_target", this.targetId);
				}
				intent.putExtra("intent_target_type", this.targetType);
				if (widgetViewId > 0) {
					intent.putExtra("widget_view_id", this.widgetViewId);// 返回控件id
				}
				// -1 is Activity.RESULT_OK.
				setResult(-1, intent);
			}
			finish();
			break;
		case R.id.cancel:
			finish();
			break;
		default:
			// Only views tagged with AppItemInfo toggle; other clicks do nothing.
			if (v.getTag() instanceof AppItemInfo) {
				AppItemInfo appInfo = (AppItemInfo) v.getTag();
				ScreenEditIcon icon = (ScreenEditIcon) v;
				if (4 == targetType) {
					// 同一包名的图标一起切换
					String pkgName = appInfo.getIntent().getComponent().getPackageName();
					int i;
					int j;
					int k;
					int m;
					for (i = 0, k = this.getPagedView().getChildCount(); i < k; i++) {
						CellLayout cellLayout = (CellLayout) this.getPagedView().getChildAt(i);
						for (j = 0, m = cellLayout.getChildCount(); j < m; j++) {
							View childView = cellLayout.getChildAt(j);// 获取每一个View
							if (!(childView instanceof ScreenEditIcon) || !(childView.getTag() instanceof AppItemInfo)) {
								continue;
							}
							// 获取对应的应用数据
							AppItemInfo itemInfo = (AppItemInfo) childView.getTag();
							String target = itemInfo.getIntent().getComponent().getPackageName();
							if (pkgName.equals(target)) {
								toggleSelection((ScreenEditIcon) childView, itemInfo, true);
							}
						}
					}
				} else {
					this.toggleSelection(icon, appInfo, true);
				}
				this.updateCountText(this.titleView);
				// Type 2 needs at least one selection before OK is enabled.
				if (targetType == 2 && selectedTotal == 0) {
					okButton.setEnabled(false);
				} else {
					okButton.setEnabled(true);
				}
			}
			break;
		}
	}

	/**
	 * The limit applies only to type 2: once selectedTotal reaches availableCount, selecting is
	 * refused, with a toast when showToast is true.
	 */
	protected boolean canSelectMore(boolean showToast) {
		if ((this.selectedTotal >= this.availableCount) && (targetType == 2)) {
			if (showToast) {
				int resId = R.string.homescreen_available_for_app_alert;
				if (this.targetId != -1) {
					resId = R.string.folder_available_for_app_alert;
				}
				ToastUtils.show(this, resId);
			}
			return false;
		}
		return true;
	}

	private void toggleSelection(ScreenEditIcon icon, AppItemInfo item, boolean flag) {
		boolean isLaunch = false;
		// The position comes from indexOf, so it depends on LauncherItem equality matching the
		// entry in items.
		int position = this.items.indexOf(item);
		boolean isSelect = this.selectedFlags[position];
		if (!(isSelect)) {
			if (!(canSelectMore(flag)))
				return;
			this.selectedFlags[position] = true;
			this.selectedTotal += 1;
			icon.setCurrent(true);
			if (this.newInstallIntents.contains(item.getIntent()))
				icon.hideTip();
		} else {
			this.selectedFlags[position] = false;
			this.selectedTotal -= 1;
			icon.setCurrent(false);
			if (this.newInstallIntents.contains(item.getIntent()))
				icon.showTip();
		}
		// Records the package's new state: true after selecting, false after deselecting.
		if (this.packageSelectionMap != null) {
			String pkgName = item.getIntent().getComponent().getPackageName();
			if (!(isSelect))
				isLaunch = true;
			this.packageSelectionMap.put(pkgName, isLaunch);
		}
	}

	protected int getAvailableResId() {
		return R.string.available_for_app;
	}

	/**
	 * Type 2 shows selected over limit, e.g. "3/12"; types 4 and 6 show fixed titles; all other
	 * types show the count alone.
	 */
	protected void updateCountText(TextView textView) {
		if (targetType == 2) {
			textView.setText(getString(getAvailableResId(), new Object[] { selectedTotal + "/" + availableCount }));
		} else if (targetType == 4) {
			textView.setText(getString(R.string.taskmanager_white_list_title));
		} else if (targetType == 6) {
			textView.setText(getString(R.string.title_hide_applications));
		} else {
			textView.setText(getString(getAvailableResId(), new Object[] { selectedTotal }));
		}
	}

	/**
	 * Widget picker entries carry a ready drawable; other items load their icon through the icon
	 * helper.
	 */
	private Drawable getItemIcon(LauncherItem item) {
		return (item instanceof WidgetPickerItem) ? ((WidgetPickerItem) item).icon2
				: item.loadContents(this.iconHelper);
	}

	@Override
	protected void prepareData() {
		initIconHelper();
	}

	@Override
	protected void setContentLayout() {
		setContentLayout3();
	}

	@Override
	protected void findViews() {
		bindViews();
	}

	@Override
	public PagedAppsScrollView getPagedView() {
		return this.pagedAppsView;
	}

	@Override
	protected void loadData() {
		loadApps();
	}

	@Override
	protected void setupListeners() {
		setupListeners2();
	}

	@Override
	public void onItemsReady() {
		finishLoading();
	}

	@Override
	protected View createView(int index, LauncherItem item) {
		return createIcon(index, item);
	}

	@Override
	public boolean onLongClick(View v) {
		// Only type 6 handles a long press: it launches the app's package through its launch
		// intent and closes the chooser. The press is consumed even when the package has no launch
		// intent.
		if (6 == targetType) {
			// jump to application
			if ((v.getTag() instanceof AppItemInfo)) {
				AppItemInfo appInfo = (AppItemInfo) v.getTag();
				// Null for a package with no launch activity, which is not opened.
				Intent intent = LauncherApplication.getInstance().getPackageManager()
						.getLaunchIntentForPackage(appInfo.getIntent().getComponent().getPackageName());
				if (intent != null) {
					// NEW_TASK is needed because the start goes through the application context
					// rather than this activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					LauncherApplication.getInstance().startActivity(intent);
					finish();
				}
			}
			return true;
		}
		return false;
	}

}
