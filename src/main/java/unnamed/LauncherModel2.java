/*
 * Background loader for the launcher model: run() loads desktop items and drawer apps in two
 * phases, putting first whichever part is on screen, and adjusts its own thread priority between
 * the phases. Drawer loading reads hidden apps and stored drawer rows from content providers and
 * falls back to the installed launcher apps when nothing is stored. It posts bind tasks through
 * postToCallbacks in batches. Stored items are then matched against the installed apps, and
 * changed icons, labels and fields are rebound and written back. The task reads and writes the
 * model's lock, item cache, folders map, hidden apps and loaded flag, and checks stopped
 * throughout to abandon work.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.melmeren.launcher.LauncherApplication;
import com.melmeren.launcher.LauncherModelNormal;
import com.melmeren.launcher.drawer.apps.DrawerApps;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LauncherModel2 extends DesktopLoadTask {
	/**
	 * Model whose lock, icon cache, item cache, folders, hidden apps, callbacks and loaded flag
	 * this task reads and writes.
	 */
	final LauncherModelNormal model3;
	boolean appsLoaded;

	public LauncherModel2(LauncherModelNormal model, Context context, boolean reload, Handler h, boolean loadAllApps,
						  boolean loadWidgets, boolean loadPackages, boolean loadWorkspace) {
		super(model, context, reload, h, loadAllApps, loadWidgets, loadPackages, loadWorkspace);
		this.model3 = model;
	}

	@Override
	public void run() {
		// Clearing loaded here makes countScreens take the full load path. The matching
		// iconCache.endLoad() further down is reached only when the task was not stopped after the
		// first phase.
		if (loadWorkspace) {
			model3.loaded = false;
			model3.iconCache.beginLoad();
		}

		// The id of the running thread is kept so priorities can be set on it by id and read back
		// in refreshItemsAndIcons; it is reset to -1 when the run ends.
		currentScreen = android.os.Process.myTid();
		LauncherCallbacks callbacks = null;
		if (model3.callbacks != null) {
			callbacks = model3.callbacks.get();
		}

		final boolean loadingDrawer;
		// True when the drawer is closed or there are no callbacks; then desktop items load in the
		// first phase and drawer apps in the second, otherwise the reverse.
		if (callbacks != null) {
			loadingDrawer = !callbacks.isDrawerOpen();
		} else {
			loadingDrawer = true;
		}

		if (callbacks != null) {
			callbacks.setAllAppsLoading(!reload);
		}

		synchronized (model3.lock) {
			try {
				// A first load that was not interrupted runs at background priority; a reload or
				// an interrupted task runs at default priority. Failures to change priority are
				// ignored.
				final int priority = !reload && !interrupted ? android.os.Process.THREAD_PRIORITY_BACKGROUND
						: android.os.Process.THREAD_PRIORITY_DEFAULT;
				android.os.Process.setThreadPriority(currentScreen, priority);
			} catch (Exception ignored) {
			}
		}

		if (callbacks != null && callbacks.isAllAppsLoaded()) {
			PluginRegistry.release(context);
		}

		// Collects the desktop shortcuts from whichever phase calls loadDesktopItems, so
		// syncShortcuts can use them after both phases.
		final ArrayList<HomeShortcutInfo> itemsForSync = new ArrayList<HomeShortcutInfo>();

		// the part that is not on screen is loaded second
		if (loadingDrawer) {
			if (loadWidgets) {
				loadDesktopItems(itemsForSync);
			}
		} else {
			// With the drawer open, drawer apps load first, but only when all apps or packages
			// were requested or the model is not loaded yet.
			if (loadAllApps || loadPackages || !model3.loaded) {
				countScreens();
			}
		}

		if (!stopped) {
			if (handler != null) {
				// Message 0 is sent once after the first phase; clearing the handler keeps this
				// task from sending it again.
				handler.sendEmptyMessage(0);
				handler = null;
			}

			synchronized (model3.lock) {
				try {
					// The second phase ignores reload: it runs at background priority unless
					// interrupted.
					final int priority = !interrupted ? android.os.Process.THREAD_PRIORITY_BACKGROUND
							: android.os.Process.THREAD_PRIORITY_DEFAULT;
					android.os.Process.setThreadPriority(currentScreen, priority);
				} catch (Exception ignored) {
				}
			}

			if (loadingDrawer) {
				if (loadAllApps || loadPackages || !model3.loaded) {
					waitForBinding();
					countScreens();
				}
			} else {
				if (loadWidgets) {
					waitForBinding();
					loadDesktopItems(itemsForSync);
				}
			}
			// Only reached when not stopped after the first phase, so a stopped task skips
			// endLoad.
			model3.iconCache.endLoad();

			// Shortcut sync runs after both phases because itemsForSync is filled by either of
			// them.
			if (!stopped && loadWidgets) {
				syncShortcuts(callbacks, itemsForSync);
			}
		}

		if (!stopped) {
			final IconCache iconCache = IconCache.getInstance(context);
			// saveIcons gets a new list copied from the item cache, so later changes to the
			// cache's list do not alter it.
			iconCache.saveIcons(new ArrayList<DrawerAppItemInfo>(LauncherModelNormal.getItemCache(model3).items));
		}

		if (!stopped) {
			IconCache.getInstance(context).disableExpiry();
		}

		// The helpers below read this.context, so they can only do their work while run() is in
		// progress.
		context = null;
		currentScreen = -1;

		synchronized (model3.lock) {
			// The model's loader slot is cleared only while it still points at this task, leaving
			// any loader that replaced it in place.
			if (model3.loader == this) {
				model3.loader = null;
			}
		}

		model3.mainThreadQueue.post(new GcRunnable(this));
	}

	/**
	 * Loads the drawer apps, or only rebinds them when they are already loaded.
	 */
	private void countScreens() {
		// Hidden apps must be loaded before loadAllApps, which deletes their rows when no drawer
		// items are stored. An already loaded model is only rebound, and only when all apps were
		// requested.
		if (!model3.loaded) {
			loadHiddenApps();
			loadAllApps();
		} else {
			if (loadAllApps) {
				loadPagedApps();
			}
		}
		if (!stopped) paused = true;
	}

	/**
	 * Loads the hidden apps from the database; rows with a broken intent are deleted.
	 */
	private void loadHiddenApps() {
		// The list is emptied first, so a stop part way leaves only the rows read so far.
		model3.hiddenApps.clear();
		final Context context = this.context;

		final ContentResolver contentResolver = context.getContentResolver();
		ArrayList<Long> toDelete = new ArrayList<>();

		final Cursor c = contentResolver.query(AppHideListContract.getAppHideListUri(true), null, null, null, null);

		try {
			final BasicColumnIndices indices = new BasicColumnIndices(c);

			int count = 0;
			while (!stopped && c.moveToNext()) {
				try {
					final ItemValues info = new ItemValues();
					info.itemId = c.getLong(indices.idIndex);

					Intent intent;
					final String intentDescription = c.getString(indices.intentIndex);
					try {
						intent = DrawerAppItemInfo.parseIntentUri(intentDescription);
					} catch (URISyntaxException e) {
						Log.w("Launcher.Model", "Incorrect intent description: " + intentDescription, e);
						// Broken rows are deleted only after the cursor is closed, and only if the
						// task was not stopped.
						toDelete.add(info.itemId);
						continue;
					}
					info.intent = intent;

					model3.hiddenApps.add(info);
					count++;
				} catch (Exception e) {
					Log.w("Launcher.Model", "Hidden apps loading interrupted:", e);
				}
			}
		} finally {
			c.close();
		}

		if (!stopped && !toDelete.isEmpty()) {
			for (Long itemId : toDelete) {
				LauncherDb.deleteAppWidget(context, itemId, false, true);
			}
		}
	}

	/**
	 * Loads the drawer items from the database, or from the installed apps when the database
	 * has none, and binds them in batches.
	 */
	private void loadAllApps() {
		LauncherCallbacks callbacks = null;
		if (model3.callbacks != null) {
			callbacks = model3.callbacks.get();
		}

		final DrawerApps drawerApps;
		if (callbacks != null) {
			drawerApps = callbacks.getDrawerApps();
		} else {
			drawerApps = null;
		}

		// Both are emptied before loading; loadDrawerItems refills the folders map while reading
		// stored rows.
		LauncherModelNormal.getItemCache(model3).clear();
		LauncherModelNormal.getFolders(model3).clear();

		final Context context = this.context;
		final PackageManager manager = context.getPackageManager();
		final List<DrawerAppItemInfo> allItems = loadDrawerItems(manager);

		if (!stopped) {
			final List<AppInfoPair> apps;
			final int size;

			// No stored drawer items: the hidden-app rows are deleted and the list is built from
			// the installed launcher apps instead. A null result ends the load without setting
			// loaded, so the next load starts over.
			if (allItems.isEmpty()) {
				for (ItemValues hiddenApp : model3.hiddenApps) {
					LauncherDb.deleteAppWidget(context, hiddenApp.itemId, false, true);
				}

				model3.hiddenApps.clear();

				apps = loadLauncherApps(context, manager, false);
				if (apps == null) {
					return;
				}

				size = apps.size();
			} else {
				size = allItems.size();
				apps = null;
			}

			if (!stopped) {
				final int N;
				// A batchSize of 0 means one batch holding every item. For example, batchSize 20
				// with 45 items gives batches of 20, 20 and 5.
				if (model3.batchSize == 0) {
					N = size;
				} else {
					N = model3.batchSize;
				}

				if (loadAllApps) {
					// BindDrawerAppsSimpleTask is posted before any batch and
					// BindDrawerAppsFlagTask after the last one, so the batch tasks fall between
					// them.
					postToCallbacks(callbacks, new BindDrawerAppsSimpleTask(this, callbacks, drawerApps));
				}

				if (!stopped) {
					if (loadAllApps) {
						// The folders map is cloned so the bind task's map does not change with
						// the model's map; HashMap.clone is shallow, so the folder objects
						// themselves are shared.
						HashMap<Long, DrawerFolderInfo> clonedFolders = (HashMap<Long, DrawerFolderInfo>) LauncherModelNormal
								.getFolders(model3).clone();
						postToCallbacks(callbacks, new BindFoldersMapTask(this, callbacks, drawerApps, clonedFolders));
					}
					if (!stopped) {
						int i = 0;
						while (i < size && !stopped) {
							int count = 0;
							while (i < size && count < N) {
								// apps is null exactly when stored items exist, so every index
								// reads from one list only: allItems or the installed apps.
								if (apps == null) {
									final DrawerAppItemInfo item = allItems.get(i);
									LauncherModelNormal.getItemCache(model3).addItem(item);
								} else {
									final AppInfoPair info = apps.get(i);

									final DrawerAppItemInfo item;
									if (info.resolveInfo != null) {
										item = new DrawerAppItemInfo(context, info.resolveInfo, model3.iconCache);
									} else {
										item = new DrawerAppItemInfo(context, info.entry);
									}
									// Items built from installed apps get folderStorage -1; items
									// read from the database keep their stored values.
									item.folderStorage = -1;
									LauncherModelNormal.getItemCache(model3).addItem(item);
								}
								i++;
								count++;
							}

							// Bind the newly loaded apps
							if (loadAllApps) {
								// The cache's addedItems list is handed to the bind task and
								// replaced with a new list, so the posted task keeps its own batch
								// while the next batch fills a fresh one. Without loadAllApps it
								// is only cleared.
								final ArrayList<DrawerAppItemInfo> added = LauncherModelNormal.getItemCache(model3).addedItems;
								LauncherModelNormal.getItemCache(model3).addedItems = new ArrayList<DrawerAppItemInfo>();

								postToCallbacks(callbacks, new BindAppsAlternateTask(this, callbacks, drawerApps,
										added));
							} else {
								LauncherModelNormal.getItemCache(model3).addedItems.clear();
							}
						}

						if (loadAllApps) {
							postToCallbacks(callbacks, new BindDrawerAppsFlagTask(this, callbacks, drawerApps));
						}

						if (!stopped) {
							// items from the database are checked against the installed apps
							if (!allItems.isEmpty()) {
								// Matching against the installed apps is done only for stored
								// items; a list built from the installed apps already matches
								// them.
								bindUpdatedApps(context, drawerApps, callbacks, allItems);
							}

							// notifyLoaded runs even if bindUpdatedApps returned because of a
							// stop. loaded is set only while not stopped, so a stopped load makes
							// the next countScreens do a full load again.
							model3.notifyLoaded();

							if (!stopped) {
								model3.loaded = true;
							}
						}
					}
				}
			}
		}
	}

	private void bindItems(final DrawerApps drawerApps, final LauncherCallbacks callbacks,
						   final ArrayList<DrawerAppItemInfo> items) {
		// Both tasks get the same list instance; callers must not change that list after this
		// call, which is why refreshItemsAndIcons starts a new list after each batch.
		postToCallbacks(callbacks, new BindItemsListTask(this, callbacks, items));

		if (loadAllApps) {
			postToCallbacks(callbacks, new UpdateAppsListTask(this, callbacks, drawerApps, items));
		}
	}

	/**
	 * Compares the stored drawer items with the installed apps: adds the apps that are new,
	 * removes the entries of apps that are gone and refreshes the rest.
	 */
	private void bindUpdatedApps(Context context, DrawerApps drawerApps, LauncherCallbacks callbacks,
								 List<DrawerAppItemInfo> allItems) {
		// A null result skips the whole matching step, including the icon and label refresh at the
		// end.
		final List<AppInfoPair> newApps = loadLauncherApps(context, context.getPackageManager(), true);
		if (newApps == null) {
			return;
		}

		// Keyed by component in stored order; loadDrawerItems already drops repeated components,
		// so each stored item has its own key.
		final Map<ComponentName, DrawerAppItemInfo> allAppsMap = new LinkedHashMap<ComponentName, DrawerAppItemInfo>();
		for (DrawerAppItemInfo allItem : allItems) {
			allAppsMap.put(allItem.component, allItem);
		}

		final int nNew = newApps.size();

		// stored items that are still installed, with the matching installed app
		final ArrayList<DrawerAppItemInfo> remaps = new ArrayList<DrawerAppItemInfo>(nNew);
		final ArrayList<AppInfoPair> remapsInfo = new ArrayList<AppInfoPair>(nNew);
		// installed apps that have no stored item yet
		final List<AppInfoPair> realAddedApps = new ArrayList<AppInfoPair>(nNew);

		ComponentName component;

		for (AppInfoPair app : newApps) {
			if (app.resolveInfo != null) {
				component = new ComponentName(app.resolveInfo.activityInfo.applicationInfo.packageName,
						app.resolveInfo.activityInfo.name);
			} else {
				component = new ComponentName(app.entry.getCode(), app.entry.getStartClass());
			}

			// Removing the match both pairs it and leaves only uninstalled stored items in the
			// map. Example: stored A, B, C and installed B, C, D give remaps B, C, added D, and A
			// left in the map.
			final DrawerAppItemInfo conflict = allAppsMap.remove(component);
			if (conflict == null) {
				realAddedApps.add(app);
				continue;
			}

			remaps.add(conflict);
			remapsInfo.add(app);
		}

		final int N;
		if (model3.batchSize == 0) {
			N = realAddedApps.size();
		} else {
			N = model3.batchSize;
		}

		int i = 0;
		while (i < realAddedApps.size() && !stopped) {
			int count = 0;
			while (i < realAddedApps.size() && count < N) {
				final AppInfoPair newApp = realAddedApps.get(i);
				final DrawerAppItemInfo item;
				// Entries without resolveInfo get no item here; they advance i but not count, so a
				// batch can span more than N entries.
				if (newApp.resolveInfo != null) {
					item = new DrawerAppItemInfo(context, newApp.resolveInfo, model3.iconCache);
				} else {
					item = null;
				}

				if (item != null) {
					item.folderStorage = -1;
					LauncherModelNormal.getItemCache(model3).addItem(item);
					count++;
				}
				i++;
			}

			// A batch in which nothing was added posts no task; the loop still advances because i
			// was increased.
			if (LauncherModelNormal.getItemCache(model3).addedItems.isEmpty()) {
				continue;
			}

			// Bind the newly loaded apps to the drawer
			if (loadAllApps) {
				final ArrayList<DrawerAppItemInfo> added = LauncherModelNormal.getItemCache(model3).addedItems;
				LauncherModelNormal.getItemCache(model3).addedItems = new ArrayList<DrawerAppItemInfo>();

				postToCallbacks(callbacks, new BindAppsListAltTask(this, callbacks, drawerApps, added));
			} else {
				LauncherModelNormal.getItemCache(model3).addedItems.clear();
			}
		}

		// what is left in the map is no longer installed
		for (DrawerAppItemInfo app : allAppsMap.values()) {
			if (stopped) {
				return;
			}

			// apps of other packages with storage 1, and the SIM toolkit, keep their entry
			if (!LauncherApplication.getInstance().getPackageName().equals(app.component.getPackageName())
					&& (app.storage == 1 || "com.android.stk".equals(app.component.getPackageName()))) {
				// A null info marks the item as not installed, so refreshItemsAndIcons gives it
				// the unavailable icon.
				remaps.add(app);
				remapsInfo.add(null);
			} else {
				// Otherwise the item leaves the cache, and every model item with the same
				// component is removed too.
				LauncherModelNormal.getItemCache(model3).removeItem(context, app);

				model3.removeItemsByComponent(app.intent.getComponent(), true);
			}
		}

		final ArrayList<DrawerAppItemInfo> added = LauncherModelNormal.getItemCache(model3).removedItems;
		// The cache's removedItems list is taken and replaced with a new one before posting, in
		// the same way as addedItems.
		LauncherModelNormal.getItemCache(model3).removedItems = new ArrayList<DrawerAppItemInfo>();

		if (!added.isEmpty() && !stopped) {
			postToCallbacks(callbacks, new BindItemsSortedTask(this, callbacks, added));

			if (loadAllApps) {
				postToCallbacks(callbacks, new BindAppsListTask(this, callbacks, drawerApps, added));
			}
		}

		// remaps and remapsInfo are parallel lists: entry x of one pairs with entry x of the
		// other.
		refreshItemsAndIcons(context, drawerApps, callbacks, remaps, remapsInfo);
	}

	private void refreshItemsAndIcons(Context context, DrawerApps drawerApps, LauncherCallbacks callbacks,
									  ArrayList<DrawerAppItemInfo> changed, ArrayList<AppInfoPair> apps) {
		// Reads the priority of the thread recorded in currentScreen, and the finally block
		// restores it. Meanwhile the calling thread runs at background priority.
		final int pri = android.os.Process.getThreadPriority(currentScreen);
		try {
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		} catch (Exception ignored) {
		}

		try {
			final int m = changed.size();
			// Returning here still runs the finally block, but skips saving the locale.
			if (m == 0) {
				return;
			}

			// labels are reloaded for all items when the locale changed since the last run
			final String lastLocale = PrefsHelper.getDefaultString(context, "pref_last_locale", "");
			final String currentLocale = PackageUtils.getLocale(context);
			final boolean localeChanged = !lastLocale.equals(currentLocale);

			final int N;
			if (model3.batchSize == 0) {
				N = m;
			} else {
				N = model3.batchSize;
			}

			ArrayList<DrawerAppItemInfo> finished = new ArrayList<DrawerAppItemInfo>(m);
			ArrayList<DrawerAppItemInfo> workingList = new ArrayList<DrawerAppItemInfo>(N);
			for (int x = 0; x < m; x++) {
				if (stopped) {
					return;
				}

				final DrawerAppItemInfo item = changed.get(x);
				final AppInfoPair info = apps.get(x);

				String label;
				boolean changeTo = false;
				if (info != null) {
					final int storage;
					final long lastUpdateTime;
					final boolean systemApp;
					if (info.resolveInfo != null) {
						// The bitmaps are compared by reference, so only items that still show the
						// shared default icon get a freshly loaded and cached icon.
						if (item.icon.getBitmap() == model3.iconCache.getDefaultIcon()) {
							item.icon = model3.iconCache.getIcon(item.component, info.resolveInfo);
							model3.iconCache.cacheIcon(item.component, item.icon);
							changeTo = true;
						}

						// The label is loaded only when the icon changed or the locale changed;
						// otherwise the current title is kept, so no title change is seen below.
						if (changeTo || localeChanged) {
							label = model3.iconCache.getLabel(item.component, info.resolveInfo);

							if (!PackageUtils.titlesEqual(item.title, label)) {
								changeTo = true;
							}
						} else {
							label = item.title;
						}

						storage = PackageUtils.getStorageFlag(info.resolveInfo);
						lastUpdateTime = PackageUtils.getLastUpdateTime(info.resolveInfo);
						// Counts as a system app when it belongs to this launcher's own package or
						// carries FLAG_SYSTEM.
						systemApp = LauncherApplication.getInstance().getPackageName().equals(
								info.resolveInfo.activityInfo.applicationInfo.packageName)
								|| (info.resolveInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
					} else {
						// Entries without resolveInfo always get an icon and label rebuilt from
						// the resource ids returned by info.entry, are always rebound, and get
						// storage 0 and systemApp false.
						item.icon = new BitmapHolderDrawable(IconRenderer.createIconBitmap(
								context.getResources().getDrawable(info.entry.getMaxVersion()), context, true));

						label = context.getString(info.entry.getMinVersion());
						lastUpdateTime = item.lastUpdateTime;
						changeTo = true;
						storage = 0;
						systemApp = false;
					}

					// Each field that differs is updated and sets flagged, which decides the
					// database write below. flagged alone does not add the item to a batch; only
					// changeTo does.
					if (!PackageUtils.titlesEqual(item.title, label)) {
						item.title = label;
						item.flagged = true;
					}

					if (item.storage != storage) {
						item.storage = storage;
						item.flagged = true;
					}

					if (item.lastUpdateTime != lastUpdateTime) {
						item.lastUpdateTime = lastUpdateTime;
						item.flagged = true;
					}

					if (item.systemApp != systemApp) {
						item.systemApp = systemApp;
						item.flagged = true;
					}

					if (changeTo) {
						workingList.add(item);
					}
				} else {
					// the app is not installed but keeps its entry
					final Bitmap bitmap = model3.iconCache.getUnavailableBitmap();
					item.icon = new BitmapHolderDrawable(bitmap);
					workingList.add(item);
				}

				// bind the changed items in batches
				if (!workingList.isEmpty() && ((workingList.size() % N == 0) || x == (m - 1))) {
					bindItems(drawerApps, callbacks, workingList);

					finished.addAll(workingList);
					// A new list is made instead of clearing the old one, because the posted tasks
					// still hold it.
					workingList = new ArrayList<DrawerAppItemInfo>(N);
				}
			}

			// write the flagged items to the database
			if (!finished.isEmpty() && !stopped) {
				// Only items that went through a bind batch are in finished, so flagged items that
				// were not rebound are not written here.
				for (DrawerAppItemInfo info : finished) {
					if (info.flagged) {
						LauncherDb.updateAppSource(context, info);
					}
				}
			}

			// An early return inside the loop skips this, so the next run still sees the locale as
			// changed and reloads the labels.
			PrefsHelper.putDefaultString(context, "pref_last_locale", currentLocale);
		} finally {
			try {
				android.os.Process.setThreadPriority(pri);
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * Rebinds the already loaded drawer apps page by page, reloading icons that are missing.
	 */
	private void loadPagedApps() {
		LauncherCallbacks callbacks = null;
		if (model3.callbacks != null) {
			callbacks = model3.callbacks.get();
		}

		final DrawerApps drawerApps;
		if (callbacks != null) {
			drawerApps = callbacks.getDrawerApps();
		} else {
			drawerApps = null;
		}

		// BindDrawerAppsTask is posted before the pages and BindDrawerAppsMarkTask after them, the
		// latter only if not stopped.
		postToCallbacks(callbacks, new BindDrawerAppsTask(this, callbacks, drawerApps));

		if (!stopped) {
			HashMap<Long, DrawerFolderInfo> clonedFolders = (HashMap<Long, DrawerFolderInfo>) LauncherModelNormal
					.getFolders(model3).clone();

			postToCallbacks(callbacks, new BindAppsMapTask(this, callbacks, drawerApps, clonedFolders));

			if (!stopped) {
				final Context context = this.context;
				// Iterates a shallow copy of the cache's list, so changes to the list do not
				// disturb the loop; icon fixes still land on the shared item objects.
				final ArrayList<DrawerAppItemInfo> allItems = (ArrayList<DrawerAppItemInfo>) LauncherModelNormal
						.getItemCache(model3).items.clone();
				final int size = allItems.size();

				// Index 0 is used as columns and index 1 as rows, and their product is the page
				// size. For example, 4 by 5 gives pages of 20, so 45 items bind as 20, 20 and 5; a
				// non-positive product binds everything as one page.
				final int colCount = LauncherPreferences.getDrawerLayout(context)[0];
				final int rowCount = LauncherPreferences.getDrawerLayout(context)[1];

				// one page of the drawer per batch, or everything at once
				int maxApps = colCount * rowCount;
				if (maxApps <= 0) {
					maxApps = size;
				}

				int j = 0;
				while (j < size && !stopped) {
					int max = 0;
					final ArrayList<DrawerAppItemInfo> appsLogged = new ArrayList<DrawerAppItemInfo>(maxApps);
					while (j < size && max < maxApps) {
						final DrawerAppItemInfo drawerItem = allItems.get(j);
						// Items with no icon, no bitmap, or the shared default bitmap get their
						// icon reloaded from their intent.
						if (drawerItem.icon == null || drawerItem.icon.getBitmap() == null
								|| drawerItem.icon.getBitmap() == model3.iconCache.getDefaultIcon()) {
							drawerItem.icon = model3.iconCache.getIconForIntent(drawerItem.intent);
						}

						appsLogged.add(drawerItem);
						j++;
						max++;
					}

					postToCallbacks(callbacks, new BindAppsLoggedTask(this, callbacks, drawerApps, appsLogged));
				}

				if (!stopped) {
					postToCallbacks(callbacks, new BindDrawerAppsMarkTask(this, callbacks, drawerApps));
				}
			}
		}
	}

	/**
	 * Reads the stored drawer rows ordered by position, building app items and filling the model's
	 * folders map. Unless stopped, rejected rows are deleted after the cursor closes, and the kept
	 * items' positions are rewritten as 0 to n-1.
	 */
	private List<DrawerAppItemInfo> loadDrawerItems(PackageManager manager) {
		final Context context = this.context;
		final ContentResolver contentResolver = context.getContentResolver();
		final List<DrawerAppItemInfo> items = new ArrayList<DrawerAppItemInfo>();

		// rows that are deleted after loading
		final ArrayList<DrawerAppItemInfo> toUpdate = new ArrayList<DrawerAppItemInfo>();

		final Cursor c = contentResolver.query(ApplicationsContract.getApplicationsUri(true), null, null, null,
				"position");
		// used to drop duplicated components
		final Set<ComponentName> components = new HashSet<ComponentName>();

		try {
			final ItemColumnIndices indices = new ItemColumnIndices(c);

			while (!stopped && c.moveToNext()) {
				try {
					final int itemType = c.getInt(indices.itemTypeIndex);
					final long itemId;
					final int position;
					final int folderPos;
					final String filterKey;
					final int container;

					itemId = c.getLong(indices.idIndex);
					position = c.getInt(indices.positionIndex);
					folderPos = c.getInt(indices.folderPositionIndex);
					filterKey = c.getString(indices.titleIndex);
					container = c.getInt(indices.containerIndex);

					switch (itemType) {
						// drawer application
						case 0: {
							final DrawerAppItemInfo info = new DrawerAppItemInfo();
							info.id = itemId;

							info.position = position;
							info.folderPosition = folderPos;
							info.container = container;

							info.storage = c.getInt(indices.storageIndex);
							info.systemApp = c.getInt(indices.systemIndex) == 1;

							Intent intent;
							final String intentDescription = c.getString(indices.intentIndex);
							// A bad intent URI, a missing component, an excluded package or a
							// repeated component all send the row to toUpdate, to be deleted.
							try {
								intent = DrawerAppItemInfo.parseIntentUri(intentDescription);
							} catch (URISyntaxException e) {
								Log.w("Launcher.Model", "Incorrect intent description: " + intentDescription, e);
								toUpdate.add(info);
								continue;
							}
							info.intent = intent;

							if (intent.getComponent() == null) {
								Log.w("Launcher.Model", "No component found for intent: " + intent);
								toUpdate.add(info);
								continue;
							}

							if (PackageUtils.isExcludedPackage(intent.getComponent().getPackageName())) {
								Log.w("Launcher.Model", "Component is ignored for intent: " + intent);
								toUpdate.add(info);
								continue;
							}

							if (components.contains(intent.getComponent())) {
								Log.w("Launcher.Model", "Component is duplicated for intent: " + intent);
								toUpdate.add(info);
								continue;
							}
							components.add(intent.getComponent());

							// close the gaps left by the dropped rows
							info.position -= toUpdate.size();

							info.component = intent.getComponent();

							info.title = filterKey;

							// The icon comes from the in-memory cache first, then from
							// IconCache.loadIcon, which is cached when found, and otherwise the
							// default icon.
							BitmapHolderDrawable drawable = model3.iconCache.getCachedIcon(intent.getComponent());
							if (drawable == null) {
								final Bitmap bitmap = IconCache.getInstance(context).loadIcon(context,
										intent.getComponent());
								if (bitmap != null) {
									drawable = new BitmapHolderDrawable(bitmap);
									model3.iconCache.cacheIcon(intent.getComponent(), drawable);
								} else {
									drawable = new BitmapHolderDrawable(model3.iconCache.getDefaultIcon());
								}
							}
							info.icon = drawable;

							info.lastUpdateTime = c.getLong(indices.lastUpdateTimeIndex);
							info.lastCalledTime = c.getLong(indices.lastCalledTimeIndex);
							info.calledCount = c.getInt(indices.calledNumIndex);

							// Container -100 keeps the item at the top level. Any other value is
							// used as a folder id: the item is put into that folder with
							// insertSorted and is also added to the flat list, so positions are
							// compacted across both.
							switch (container) {
								case -100: {
									items.add(info);
									break;
								}
								default: {
									final DrawerFolderInfo folderInfo = LauncherModelNormal
											.getFolder(LauncherModelNormal.getFolders(model3), container);

									folderInfo.insertSorted(info);
									items.add(info);
									break;
								}
							}

							break;
						}
						// drawer folder
						case 6: {
							// Folder rows fill in the folder object found by their own id in the
							// same map that app rows reach through their container value.
							final DrawerFolderInfo folderInfo = LauncherModelNormal
									.getFolder(LauncherModelNormal.getFolders(model3), itemId);
							folderInfo.id = itemId;
							folderInfo.position = position;
							folderInfo.folderPosition = folderPos;
							folderInfo.container = container;
							folderInfo.folderStorage = c.getInt(indices.storageIndex);
							folderInfo.title = filterKey;
							break;
						}
						default: {
							// Rows of any other type are logged and queued for deletion.
							final BaseItemInfo info = new DrawerAppItemInfo();
							info.itemType = itemType;
							info.id = itemId;
							info.position = position;
							info.folderPosition = folderPos;
							info.container = container;
							Log.w("Launcher.Model", "Unexpected item type found: " + itemType);
							toUpdate.add((DrawerAppItemInfo) info);
							break;
						}
					}
				} catch (Exception e) {
					// A row that throws is logged and skipped but not deleted, and it does not
					// take part in the position shift above.
					Log.w("Launcher.Model", "Drawer items loading interrupted:", e);
				}
			}
		} finally {
			c.close();
		}

		if (!stopped) {
			final ContentResolver cr = context.getContentResolver();

			final Uri uri = ApplicationsContract.getApplicationsUri(false);

			if (!toUpdate.isEmpty()) {
				for (BaseItemInfo info : toUpdate) {
					// Rejected rows are deleted one by one, matched on their numeric id.
					cr.delete(uri, "_id=" + info.id, null);
				}
			}

			// store the compacted positions
			final ContentValues values = new ContentValues();
			final int size = items.size();
			// Each kept item's final position is its index in the list; for example, rows kept at
			// 0, 2 and 5 become 0, 1 and 2. Only rows whose position changes are updated, and one
			// ContentValues object is reused for all of them.
			for (int i = 0; i < size; i++) {
				final DrawerAppItemInfo itemInfo = items.get(i);
				if (itemInfo.position != i) {
					itemInfo.position = i;

					values.put("position", i);
					cr.update(uri, values, "_id=" + itemInfo.id, null);
				}
			}
		}

		return items;
	}
}
