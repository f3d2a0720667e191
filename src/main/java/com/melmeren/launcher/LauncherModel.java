/*
 * Builds launcher items from the package manager or from database cursor rows, resolving each
 * title and icon through a chain of fallbacks, and writes changed icons or titles back to the
 * favorites provider. As an abstract BroadcastReceiver it turns package, external-storage,
 * notification-count and theme broadcasts into callback calls or PackageChangeTask work. It also
 * starts and restarts the desktop load task. Both the package tasks and the load task run on
 * BackgroundExecutor. The callbacks (held weakly) and the current loader are shared state, swapped
 * under lock. Subclasses supply the drawer lists, folders, sorting and the two task factories.
 */
package com.melmeren.launcher;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.melmeren.launcher.theme.model.DefaultTheme;
import com.melmeren.launcher.theme.model.Theme;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.AppLabelComparator;
import unnamed.AppRankDescComparator;
import unnamed.AppSecondaryRankDescComparator;
import unnamed.AppCountDescComparator;
import unnamed.AppCountAscComparator;
import unnamed.AppHiddenComparator;
import unnamed.ItemOrderComparator;
import unnamed.PositionComparator;
import unnamed.FavoritesContract;
import unnamed.CallbackBindTask;
import unnamed.LauncherCallbacks;
import unnamed.DesktopLoadTask;
import unnamed.PackageChangeTask;
import unnamed.BaseItemInfo;
import unnamed.DrawerAppItemInfo;
import unnamed.DrawerFolderInfo;
import unnamed.HomeShortcutInfo;
import unnamed.HomeFolderInfo;
import unnamed.PackageUtils;
import unnamed.LauncherItem;
import unnamed.ItemValues;
import unnamed.PluginRegistry;
import unnamed.PluginDescriptor;
import unnamed.CompressionSettings;
import unnamed.ExtensionHooks;
import unnamed.BackgroundExecutor;
import unnamed.LauncherDb;
import unnamed.MainThreadQueue;
import unnamed.AppCore;
import unnamed.IconCache;
import unnamed.ZipAttachedTheme;
import unnamed.ZipThemeEntry;
import unnamed.ThemeDrawables;
import unnamed.IconRenderer;
import unnamed.IconBackground;
import unnamed.BitmapHolderDrawable;
import unnamed.ToastMessenger;

@SuppressLint({})
public abstract class LauncherModel extends BroadcastReceiver {
   // Guards the callbacks assignment in setCallbacks and the loader swap in runLoader and
   // stopLoaderFor; isLoading reads loader without taking it.
   public final Object lock = new Object();
   public final LauncherApplication app;
   // The load task most recently posted by runLoader; each new start stops it and replaces it.
   public DesktopLoadTask loader;
   public boolean loaded;
   public boolean skipIconUpdates;
   // Package-change tasks held by queueTask while stopped is false; flushPendingTasks posts them
   // and empties the list.
   List<PackageChangeTask> pendingTasks;
   public boolean stopped;
   public final MainThreadQueue mainThreadQueue;
   // Held weakly so the model does not keep the callbacks object alive; every reader must handle
   // get() returning null.
   public WeakReference<LauncherCallbacks> callbacks;
   // Supplies labels, cached and freshly built icons, and the default placeholder bitmap used when
   // no icon can be found.
   public AppCore iconCache;
   public static final Comparator<Object> titleComparator = new AppLabelComparator();
   public static final Comparator<Object> positionComparator = new AppRankDescComparator();
   public static final Comparator<Object> idComparator = new AppSecondaryRankDescComparator();
   public static final Comparator<Object> screenComparator = new AppCountDescComparator();
   public static final Comparator<Object> cellComparator = new AppCountAscComparator();
   public static final Comparator<Object> typeComparator = new AppHiddenComparator();
   public static final Comparator<Object> appComponentComparator = new ItemOrderComparator();
   public static final Comparator<DrawerAppItemInfo> appNameComparator = new PositionComparator();
   // Names the drawer code uses; order types: 0 title, 1 newest first, 2 most launched, 3 oldest first.
   public static final Comparator<Object> TITLE_COMPARATOR = titleComparator;
   public static final Comparator<Object> ITEM_COMPARATOR = titleComparator;
   public static final Comparator<Object> INSTALL_TIME_COMPARATOR = typeComparator;
   public static final Comparator<Object> POSITION_COMPARATOR = appComponentComparator;
   public static final Comparator<Object> ALL_APPS_UPDATE_COMPARATOR = titleComparator;
   public static final Comparator<Object> ALL_APPS_NUM_COMPARATOR = screenComparator;
   public static final Comparator<Object> ALL_APPS_LETTER_COMPARATOR = idComparator;
   public static final Comparator<Object> ALL_APPS_INSTALL_COMPARATOR = cellComparator;
   public static final Comparator<Object> defaultOrderComparator = titleComparator;
   public static final Comparator<Object> orderType1Comparator = screenComparator;
   public static final Comparator<Object> orderType2Comparator = idComparator;
   public static final Comparator<Object> orderType3Comparator = cellComparator;
   public static final Comparator<DrawerAppItemInfo> folderItemComparator = appNameComparator;

   // Reads batchSize from the app's integer resources here, so that field is set before any loader
   // is created; pendingTasks starts empty.
   public LauncherModel(LauncherApplication app, AppCore iconCache, MainThreadQueue mainThreadQueue) {
      this.iconCache = iconCache;
      this.pendingTasks = new ArrayList<>();
      this.mainThreadQueue = mainThreadQueue;
      this.app = app;
      Resources resources = app.getResources();
      this.batchSize = resources.getInteger(R.integer.config_allAppsBatchSize);
   }

   // Replaces the previous callbacks reference under lock, so onReceive and runLoader see the new
   // target from then on.
   public void setCallbacks(LauncherCallbacks callbacks) {
      synchronized(this.lock) {
         this.callbacks = new WeakReference<>(callbacks);
      }
   }

   // Has no cursor, so the title comes from the cached label or the class name, and the icon comes
   // from the cache or the default. The result is null when the intent has no explicit component;
   // otherwise the component and launch flags are stored on it.
   public HomeShortcutInfo createShortcut(PackageManager manager, Intent intent, Context context) {
      HomeShortcutInfo info = this.resolveShortcutInfo(manager, intent, context, null, -1, -1, -1, -1);
      if(info != null) {
         // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
         info.setShortcutComponent(intent.getComponent(), 270532608);
      }

      return info;
   }

   // Static entry point so callers holding a model and a favorites cursor reach the private
   // resolver; the index arguments are the cursor's column positions.
   public static HomeShortcutInfo createAppItem(LauncherModel model, PackageManager manager, Intent intent, Context context, Cursor cursor, int titleIndex, int customIconIndex, int customIconBgIndex, int customTitleIndex) {
      return model.resolveShortcutInfo(manager, intent, context, cursor, titleIndex, customIconIndex, customIconBgIndex, customTitleIndex);
   }

   // Returns null for intents without an explicit component. resolveActivity may still return null
   // when no activity matches, and createAppInfo then falls back to the class name and the default
   // icon.
   private HomeShortcutInfo resolveShortcutInfo(PackageManager manager, Intent intent, Context context, Cursor cursor, int titleIndex, int customIconIndex, int customIconBgIndex, int customTitleIndex) {
      ComponentName component = intent.getComponent();
      HomeShortcutInfo info;
      if(component == null) {
         info = null;
      } else {
         ResolveInfo resolveInfo = manager.resolveActivity(intent, 0);
         info = this.createAppInfo(manager, component, resolveInfo, context, cursor, titleIndex, customIconIndex, customIconBgIndex, customTitleIndex);
      }

      return info;
   }

   // Builds an application item (itemType 0). The title comes from the cursor column, else the
   // cached label, else the component's class name. The icon comes from the cache, else an
   // IconCache bitmap (which is then cached), else iconCache.getIcon, else the default
   // placeholder.
   private HomeShortcutInfo createAppInfo(PackageManager manager, ComponentName component, ResolveInfo resolveInfo, Context context, Cursor cursor, int titleIndex, int customIconIndex, int customIconBgIndex, int customTitleIndex) {
      BitmapHolderDrawable icon = null;
      HomeShortcutInfo info = new HomeShortcutInfo();
      if(component == null) {
         info = null;
      } else {
         info.itemType = 0;
         if(cursor != null) {
            info.title = cursor.getString(titleIndex);
         }

         if(info.title == null && resolveInfo != null) {
            info.title = this.iconCache.getLabel(component, resolveInfo);
         }

         if(info.title == null) {
            info.title = component.getClassName();
         }

         // The cache and IconCache are consulted only when reading a stored row whose activity
         // still resolves; createShortcut calls skip straight to iconCache.getIcon.
         if(cursor != null && resolveInfo != null) {
            icon = this.iconCache.getCachedIcon(component);
            if(icon == null) {
               Bitmap bitmap = IconCache.getInstance(context).loadIcon(context, component);
               if(bitmap != null) {
                  icon = new BitmapHolderDrawable(bitmap);
                  this.iconCache.cacheIcon(component, icon);
               }
            }
         }

         if(icon == null && resolveInfo != null) {
            icon = this.iconCache.getIcon(component, resolveInfo);
         }

         if(icon != null) {
            info.icon = icon;
         } else {
            Bitmap defaultIcon = this.iconCache.getDefaultIcon();
            // Marks the placeholder so saveIconAndTitle never writes the default icon back into
            // the favorites row.
            info.iconFromCache = true;
            info.icon = new BitmapHolderDrawable(defaultIcon);
         }

         if(cursor != null) {
            info.customTitle = cursor.getString(customTitleIndex);
            // Only a stored value of exactly 1 turns the background on; 0 or any other number
            // leaves it off.
            info.customIconHasBg = cursor.getInt(customIconBgIndex) == 1;
            Bitmap customIcon = this.decodeIcon(context, cursor, customIconIndex);
            if(customIcon != null) {
               // The stored custom icon is re-rendered through IconRenderer, with or without a
               // background as the row asks, and kept apart from the regular icon.
               info.customIconDrawable = new BitmapHolderDrawable(IconRenderer.createIconBitmap(new BitmapHolderDrawable(customIcon), context, info.customIconHasBg));
            }
         }
      }

      return info;
   }

   // Static entry point for shortcut rows; the index arguments are the cursor's column positions
   // for icon and title data.
   public static HomeShortcutInfo createShortcutItem(LauncherModel model, Cursor cursor, Intent intent, Context context, int iconTypeIndex, int iconPackageIndex, int iconResourceIndex, int iconIndex, int titlePackageIndex, int titleResourceIndex, int titleIndex, int customIconIndex, int customIconBgIndex, int customTitleIndex) {
      return model.createShortcutInfoFromCursor(cursor, intent, context, iconTypeIndex, iconPackageIndex, iconResourceIndex, iconIndex, titlePackageIndex, titleResourceIndex, titleIndex, customIconIndex, customIconBgIndex, customTitleIndex);
   }

   // Builds a shortcut item (itemType 1) from a favorites row. It may return null, which drops the
   // row, for the special actions checked below when no plugin or enabled extension backs them.
   private HomeShortcutInfo createShortcutInfoFromCursor(Cursor cursor, Intent intent, Context context, int iconTypeIndex, int iconPackageIndex, int iconResourceIndex, int iconIndex, int titlePackageIndex, int titleResourceIndex, int titleIndex, int customIconIndex, int customIconBgIndex, int customTitleIndex) {
      PackageManager packageManager = context.getPackageManager();
      HomeShortcutInfo info = new HomeShortcutInfo();
      info.itemType = 1;
      info.iconType = cursor.getInt(iconTypeIndex);
      String titleResource = cursor.getString(titleResourceIndex);
      // The title resource name is resolved with getIdentifier and null type and package, so it
      // must be a full "package:type/name" string. Any lookup failure is swallowed, and the stored
      // title column is used instead.
      if(!TextUtils.isEmpty(titleResource)) {
         try {
            String titlePackage = cursor.getString(titlePackageIndex);
            Resources resources;
            if(TextUtils.isEmpty(titlePackage)) {
               resources = context.getResources();
            } else {
               resources = packageManager.getResourcesForApplication(titlePackage);
            }

            if(resources != null) {
               info.title = resources.getString(resources.getIdentifier(titleResource, null, null));
            }
         } catch (Exception ignored) {
         }
      }

      if(info.title == null) {
         info.title = cursor.getString(titleIndex);
      }

      Bitmap bitmap;
      // iconType 0 reads the icon from a package resource, 1 decodes the bitmap stored in the row,
      // and any other value goes straight to the default icon.
      switch(info.iconType) {
      case 0: {
         String packageName = cursor.getString(iconPackageIndex);
         String resourceName = cursor.getString(iconResourceIndex);
         // A web-app link action whose icon lives in this launcher's own package yields no item.
         if(LauncherApplication.getInstance().getPackageName().equals(packageName) && intent != null
               && "com.melmeren.browser.action.WEBAPP_LINK".equals(intent.getAction())) {
            return null;
         }

         Intent.ShortcutIconResource iconResource = new Intent.ShortcutIconResource();
         iconResource.packageName = packageName;
         iconResource.resourceName = resourceName;
         info.iconResource = iconResource;
         // A custom shortcut is one whose icon package is this launcher and whose intent carries
         // the custom shortcut action; it affects the background choice and the final fallback
         // below.
         boolean isCustomShortcut = LauncherApplication.getInstance().getPackageName().equals(packageName) && intent != null
               && "net.melmeren.launcher.custom_shortcut_action".equals(intent.getAction());
         boolean withBackground = false;
         PluginDescriptor plugin = null;
         if(isCustomShortcut) {
            // A registered plugin decides whether a background is drawn. Without one, the shortcut
            // is dropped unless ExtensionHooks enables its type. A positive value from
            // ExtensionHooks.getVersion is then used as a string resource id for the title.
            plugin = PluginRegistry.getByIntent(context, intent);
            if(plugin != null) {
               withBackground = plugin.hasIconBackground();
            } else {
               if(!ExtensionHooks.isEnabled(intent.getType())) {
                  return null;
               }

               int titleRes = ExtensionHooks.getVersion(intent.getType());
               if(titleRes > 0) {
                  info.title = context.getString(titleRes);
               }
            }
         }

         // Icons from this launcher's own package are looked up by entry name: first in the active
         // non-default theme, then under the plugin's theme name, then among bundled resources.
         if(LauncherApplication.getInstance().getPackageName().equals(packageName)) {
            bitmap = null;
            try {
               // keep only the entry name of "type/name"
               int slashIndex = resourceName.lastIndexOf("/");
               if(slashIndex >= 0) {
                  resourceName = resourceName.substring(slashIndex + 1);
               }

               Drawable drawable;
               if(!Theme.isDefaultTheme(context)) {
                  drawable = ThemeDrawables.loadThemeDrawable(context, resourceName, true);
                  if(drawable == null) {
                     String pluginIconName;
                     if(plugin == null) {
                        pluginIconName = null;
                     } else {
                        // Dots in the plugin key become underscores, so a key "a.b" is looked up
                        // as "app_a_b".
                        pluginIconName = "app_" + plugin.key.replace('.', '_');
                     }

                     if(pluginIconName != null) {
                        drawable = ThemeDrawables.loadThemeDrawable(context, pluginIconName, true);
                     }

                     // A theme that supplies neither drawable leaves a bundled icon, which is then
                     // drawn on a background to fit the theme.
                     if(drawable == null) {
                        withBackground = true;
                     }
                  }
               } else {
                  drawable = null;
               }

               if(drawable == null) {
                  drawable = ThemeDrawables.loadResourceDrawable(context, resourceName, true);
                  if(resourceName.startsWith("quick_access_safe_")) {
                     withBackground = true;
                  }
               }

               if(drawable != null) {
                  // A background is drawn when this shortcut needs one or when the user's
                  // icon-background setting is on.
                  bitmap = IconRenderer.createIconBitmap(drawable, context, withBackground || IconBackground.isIconBgSelected(context));
               } else {
                  bitmap = null;
               }
            } catch (Exception ignored) {
            }
         } else {
            bitmap = null;
         }

         // Reached for other packages, or when the own-package lookup failed. Icons from foreign
         // packages and custom shortcuts get a background; any error falls through to the stored
         // blob.
         if(bitmap == null) {
            try {
               Resources resources = packageManager.getResourcesForApplication(packageName);
               if(resources != null) {
                  bitmap = IconRenderer.createIconBitmap(resources.getDrawable(resources.getIdentifier(resourceName, null, null)), context,
                        !LauncherApplication.getInstance().getPackageName().equals(packageName) || isCustomShortcut);
               }
            } catch (Exception ignored) {
            }
         }

         if(bitmap == null) {
            bitmap = this.decodeIcon(context, cursor, iconIndex);
         }

         // Last fallback; iconFromCache stops this placeholder from being saved back over the
         // row's icon.
         if(bitmap == null) {
            bitmap = this.iconCache.getDefaultIcon();
            info.iconFromCache = true;
         }
         break;
      }
      case 1: {
         // Same drop rule as for resource icons: a custom-action shortcut with neither a plugin
         // nor an enabled extension type produces no item.
         if(intent != null && "net.melmeren.launcher.custom_shortcut_action".equals(intent.getAction())
               && PluginRegistry.getByIntent(context, intent) == null && !ExtensionHooks.isEnabled(intent.getType())) {
            return null;
         }

         Bitmap stored = this.decodeIcon(context, cursor, iconIndex);
         if(stored == null) {
            bitmap = this.iconCache.getDefaultIcon();
            info.iconFromCache = true;
            break;
         }

         // A stored bitmap is always re-rendered with a background before use.
         bitmap = IconRenderer.createIconBitmap(new BitmapHolderDrawable(stored), context, true);
         break;
      }
      default:
         bitmap = this.iconCache.getDefaultIcon();
         info.iconFromCache = true;
         break;
      }

      info.icon = new BitmapHolderDrawable(bitmap);
      // Custom title and custom icon columns are applied as in createAppInfo, and the custom icon
      // stays separate from the icon chosen above.
      if(cursor != null) {
         info.customTitle = cursor.getString(customTitleIndex);
         info.customIconHasBg = cursor.getInt(customIconBgIndex) == 1;
         Bitmap customIcon = this.decodeIcon(context, cursor, customIconIndex);
         if(customIcon != null) {
            info.customIconDrawable = new BitmapHolderDrawable(IconRenderer.createIconBitmap(new BitmapHolderDrawable(customIcon), context, info.customIconHasBg));
         }
      }

      return info;
   }

   // Returns null when the column is SQL NULL, when decodeByteArray cannot decode the bytes, or
   // when decoding throws anything, including errors such as running out of memory.
   public Bitmap decodeIcon(Context context, Cursor cursor, int index) {
      Bitmap bitmap = null;
      if(!cursor.isNull(index)) {
         byte[] blob = cursor.getBlob(index);
         try {
            bitmap = BitmapFactory.decodeByteArray(blob, 0, blob.length);
         } catch (Throwable ignored) {
         }
      }

      return bitmap;
   }

   // Static entry point that writes the item's current icon and title back to its favorites row
   // only where they differ from the cursor's values.
   public static void updateShortcutFromCursor(LauncherModel model, Context context, HomeShortcutInfo info, Cursor cursor, int iconIndex, int titleIndex) {
      model.saveIconAndTitle(context, info, cursor, iconIndex, titleIndex);
   }

   private void saveIconAndTitle(Context context, HomeShortcutInfo info, Cursor cursor, int iconIndex, int titleIndex) {
      boolean saveIcon;
      boolean saveTitle = true;
      // Icons are written back only for plain shortcuts (itemType 1). Stored-bitmap icons
      // (iconType 1), custom icons, default placeholders and icons from this launcher's own
      // package are skipped, since those are rebuilt or kept elsewhere on each load.
      if(info.customIconDrawable == null && info.itemType == 1 && info.iconType != 1 && !info.iconFromCache && (info.iconResource == null || !LauncherApplication.getInstance().getPackageName().equals(info.iconResource.packageName))) {
         byte[] blob = cursor.getBlob(iconIndex);
         saveIcon = true;
         // A row with no stored blob, or one whose comparison throws, keeps saveIcon true, so the
         // current icon gets stored.
         if(blob != null) {
            try {
               Bitmap stored = BitmapFactory.decodeByteArray(blob, 0, blob.length);
               BitmapHolderDrawable current = info.loadContents(this.iconCache);
               // Below this version check no comparison is made, and a qualifying icon is always
               // rewritten.
               if(CompressionSettings.SDK_VERSION > 7) {
                  // unchanged icons are not written back
                  if(stored.sameAs(current == null ? null : current.getBitmap())) {
                     saveIcon = false;
                  }
               }
            } catch (Throwable ignored) {
            }
         }
      } else {
         saveIcon = false;
      }

      // A custom title is stored in its own column, so the title column is left alone. Otherwise
      // it is rewritten only when getTitle2 differs from the stored value.
      if(info.customTitle == null) {
         String storedTitle = cursor.getString(titleIndex);
         if(storedTitle != null && storedTitle.equals(info.getTitle2())) {
            saveTitle = false;
         }
      } else {
         saveTitle = false;
      }

      if(saveIcon || saveTitle) {
         ContentValues values = new ContentValues();
         ContentResolver resolver = context.getContentResolver();
         if(saveIcon) {
            BitmapHolderDrawable icon = info.loadContents(this.iconCache);
            if(icon != null) {
               Log.d("Launcher.Model", "going to save icon bitmap for info=" + info);
               HomeShortcutInfo.putIcon(values, "icon", icon.getBitmap());
            }
         }

         if(saveTitle) {
            Log.d("Launcher.Model", "going to save icon title for info=" + info);
            values.put("title", info.getTitle2());
         }

         // One update covers both columns for the row keyed by info.id.
         resolver.update(FavoritesContract.getFavoriteUri(context, info.id, false), values, null, null);
      }

   }

   // Looks the folder up by id and, when it is absent, creates it and inserts it, so later calls
   // with the same id share one instance. For example, id 5 missing yields a new folder with id 5
   // stored under key 5.
   public static HomeFolderInfo getOrCreateFolder(HashMap<Long, HomeFolderInfo> folders, long id) {
      HomeFolderInfo folder = folders.get(id);
      if(folder == null || !(folder instanceof HomeFolderInfo)) {
         folder = new HomeFolderInfo();
         folder.id = id;
         folders.put(id, folder);
      }

      return folder;
   }

   // Same rule as getOrCreateFolder, for drawer folders.
   public static DrawerFolderInfo getFolder(HashMap<Long, DrawerFolderInfo> folders, long id) {
      DrawerFolderInfo folder = folders.get(id);
      if(folder == null || !(folder instanceof DrawerFolderInfo)) {
         folder = new DrawerFolderInfo();
         folder.id = id;
         folders.put(id, folder);
      }

      return folder;
   }

   // Drawer data is left to subclasses; sortItems takes the order types listed with the
   // comparators above.
   public abstract ArrayList<LauncherItem> getAllApps();

   public abstract HashMap<Long, DrawerFolderInfo> getFolders();

   public abstract LauncherItem findItem(Intent intent);

   public abstract void removeItem(Context context, LauncherItem item);

   public abstract void onAppLaunched(Intent intent);

   public abstract ArrayList<LauncherItem> getVisibleItems();

   public abstract ArrayList<LauncherItem> getVisibleTopLevelItems();

   public abstract void sortItems(int orderType);

   public final HashMap<Object, Integer> badgeCounts = new HashMap<>();
   // Entries added or removed here are mirrored to LauncherDb one row at a time by addItem and
   // removeItemsByComponent.
   public final ArrayList<ItemValues> hiddenApps = new ArrayList<>();

   // Appends in memory first, then persists through LauncherDb; notify is passed through
   // unchanged.
   public void addItem(ItemValues item, boolean notify) {
      this.hiddenApps.add(item);
      LauncherDb.saveAppWidget(this.app, item, false, notify);
   }

   // Walks backwards so removing index i does not shift entries not yet visited. It removes every
   // entry whose component matches and deletes each by its itemId. Each stored intent must carry a
   // component, or getComponent().equals would throw.
   public void removeItemsByComponent(ComponentName component, boolean notify) {
      List<ItemValues> list = this.hiddenApps;

      for(int i = list.size() - 1; i >= 0; --i) {
         ItemValues item = list.get(i);
         if(item.intent.getComponent().equals(component)) {
            list.remove(i);
            LauncherDb.deleteAppWidget(this.app, item.itemId, false, notify);
         }
      }

   }

   // Linear scan with the same component rule as removeItemsByComponent; true on the first match.
   public boolean containsComponent(ComponentName component) {
      List<ItemValues> list = this.hiddenApps;

      for(int i = list.size() - 1; i >= 0; --i) {
         if(list.get(i).intent.getComponent().equals(component)) {
            return true;
         }
      }

      return false;
   }

   // Broadcasts are ignored, apart from a log line, once the callbacks object is gone. The shown
   // branches handle package changes, external apps becoming available, notification counts and
   // clears, and theme zip removal; external apps becoming unavailable and theme zip addition do
   // nothing.
   @Override
   public void onReceive(Context context, Intent intent) {
      boolean resetTheme = true;
      boolean wasAttached = false;
      LauncherCallbacks callbacks;
      if(this.callbacks != null) {
         callbacks = this.callbacks.get();
      } else {
         callbacks = null;
      }

      if(callbacks == null) {
         Log.e("Launcher.Model", "Launcher context is no longer exists.");
      } else {
         String action = intent.getAction();
         if(!"android.intent.action.PACKAGE_CHANGED".equals(action) && !"android.intent.action.PACKAGE_REMOVED".equals(action) && !"android.intent.action.PACKAGE_ADDED".equals(action)) {
            if("android.intent.action.EXTERNAL_APPLICATIONS_AVAILABLE".equals(action)) {
               // Op 5 covers every package in the changed list of an external-storage availability
               // broadcast in one task.
               this.queueTask(this.createPackageChangeTask(5, intent.getStringArrayExtra("android.intent.extra.changed_package_list")));
            } else if(!"android.intent.action.EXTERNAL_APPLICATIONS_UNAVAILABLE".equals(action)) {
               if(LauncherApplication.NOTIFICATION_COUNT_ACTION.equals(action)) {
                  String packageName = intent.getStringExtra("package_name");
                  String className = intent.getStringExtra("class_name");
                  int count = intent.getIntExtra("notification_count", 0);
                  // The count change is posted to the main thread queue rather than passed to the callbacks
                  // here.
                  this.mainThreadQueue.post(new CallbackBindTask(this, callbacks, packageName, className, count));
               } else if(LauncherApplication.NOTIFICATION_CLEAR_ACTION.equals(action)) {
                  String packageName = intent.getStringExtra("package_name");
                  // Clearing notifications passes only the package name to the callbacks.
                  if(packageName != null && callbacks != null) {
                     callbacks.onPackageAvailable(packageName);
                  }
               } else if(!"theme_zip_added".equals(action) && "theme_zip_removed".equals(action)) {
                  String packageName = intent.getStringExtra("package_name");
                  // When Theme.isThemeNamed is true for the removed package, resetTheme stays true
                  // and the default theme is checked and installed. Otherwise a refresh with mode
                  // 3 runs only if the package was an attached zip theme.
                  if(!Theme.isThemeNamed(context, packageName)) {
                     wasAttached = ZipAttachedTheme.isAttached(context, packageName);
                     ZipThemeEntry.isAttachedZip(context, packageName);
                     resetTheme = false;
                  }

                  if(resetTheme) {
                     DefaultTheme.checkAndInstall(context);
                  } else if(wasAttached) {
                     PackageUtils.refreshWithMode(context, Integer.valueOf(3));
                  }
               }
            }
         } else {
            // The package name is the data URI's scheme-specific part; for example
            // "package:com.example.app" gives "com.example.app".
            String packageName = intent.getData().getSchemeSpecificPart();
            // An app update arrives as REMOVED then ADDED, both with REPLACING set. The removal
            // maps to op 0 and is ignored, and the re-add maps to op 2 (changed), so an update is
            // never handled as an uninstall.
            boolean replacing = intent.getBooleanExtra("android.intent.extra.REPLACING", false);
            if(packageName != null && packageName.length() != 0) {
               // 1 = added, 2 = changed, 3 = removed, 0 = nothing to do
               int op;
               if("android.intent.action.PACKAGE_CHANGED".equals(action)) {
                  op = 2;
               } else if("android.intent.action.PACKAGE_REMOVED".equals(action)) {
                  if(!replacing) {
                     op = 3;
                  } else {
                     op = 0;
                  }
               } else if("android.intent.action.PACKAGE_ADDED".equals(action)) {
                  if(!replacing) {
                     op = 1;
                  } else {
                     op = 2;
                  }
               } else {
                  op = 0;
               }

               // For added or changed packages the callbacks hear about the package before the
               // background task is queued.
               if((op == 2 || op == 1) && callbacks != null) {
                  callbacks.onPackageRemoved(packageName);
               }

               if(op != 0) {
                  this.queueTask(this.createPackageChangeTask(op, new String[]{packageName}));
               }
            }
         }
      }

   }

   // Posts tasks in the order they were queued. Removing through the iterator empties the list
   // without a ConcurrentModificationException.
   public void flushPendingTasks() {
      Iterator<PackageChangeTask> iterator = this.pendingTasks.iterator();

      while(iterator.hasNext()) {
         BackgroundExecutor.post(iterator.next());
         iterator.remove();
      }

   }

   protected abstract PackageChangeTask createPackageChangeTask(int op, String[] packages);

   // While stopped is false, tasks wait in pendingTasks for flushPendingTasks; once it is true
   // they are posted to the background executor right away.
   void queueTask(PackageChangeTask task) {
      if(!this.stopped) {
         this.pendingTasks.add(task);
      } else {
         BackgroundExecutor.post(task);
      }
   }

   // Read from config_allAppsBatchSize in the constructor.
   public int batchSize;

   // A start always loads the desktop (loadWidgets); the flag given says whether the drawer apps are bound too.
   public void startLoader(Context context, boolean reload, boolean loadAllApps, boolean immediate) {
      // Passes no handler and no package loading; any handler comes from a loader still running.
      this.runLoader(context, reload, null, loadAllApps, true, false, immediate);
   }

   // Always binds drawer apps and never forces a reload; the caller picks whether the desktop
   // loads too.
   public void startLoader(Context context, Handler handler, boolean loadWidgets, boolean immediate) {
      this.runLoader(context, false, handler, true, loadWidgets, false, immediate);
   }

   // Loads and binds the drawer apps only, with no desktop or package load.
   public void startLoader(Context context, Handler handler) {
      this.runLoader(context, false, handler, true, false, false, false);
   }

   // Loads the desktop only, with reload false, drawer apps off and package loading off.
   public void forceReload(Context context, Handler handler) {
      this.runLoader(context, false, handler, false, true, false, false);
   }

   // Package loading alone. It is the only start that runs even when no callbacks are set, since
   // loadPackages skips that check in runLoader.
   public void startLoader(Context context) {
      this.runLoader(context, false, null, false, false, true, false);
   }

   // Does nothing unless callbacks are live or packages are to be loaded. A running loader's
   // unfinished work is merged into the new flags, the old loader is stopped, and the new one is
   // posted, all under lock.
   private void runLoader(Context context, boolean reload, Handler handler, boolean loadAllApps, boolean loadWidgets, boolean loadPackages, boolean immediate) {
      synchronized(this.lock) {
         if(loadPackages || this.callbacks != null && this.callbacks.get() != null) {
            DesktopLoadTask previous = this.loader;
            Handler loaderHandler;
            if(previous != null) {
               // carry over the work the running loader has not finished yet
               reload = previous.getReload() ? true : reload;
               loaderHandler = previous.getHandler() != null ? previous.getHandler() : handler;
               // For example, a previous loader with loadAllApps true that has not finished makes
               // the new loader load all apps even when this call passed false; a finished one
               // leaves the caller's flag as given.
               loadAllApps = previous.getLoadAllApps() && !previous.getFinished() ? true : loadAllApps;
               loadWidgets = previous.getLoadWidgets() && !previous.getAllLoaded() ? true : loadWidgets;
               loadPackages = previous.getLoadPackages() && !previous.getPaused() ? true : loadPackages;
               previous.stop();
            } else {
               loaderHandler = handler;
            }

            this.loader = createDesktopLoadTask(context, reload, loaderHandler, loadAllApps, loadWidgets, loadPackages, immediate);
            BackgroundExecutor.post(this.loader);
         }
      }
   }

   // Compares contexts by reference, so only the exact context that started the loader can stop
   // it. The loader field stays set either way.
   public boolean stopLoaderFor(Context context) {
      synchronized(this.lock) {
         boolean stopped;
         if(this.loader != null && context == this.loader.getContext()) {
            this.loader.stop();
            stopped = true;
         } else {
            stopped = false;
         }

         return stopped;
      }
   }

   // Only checks that a loader has been started; it does not ask whether that loader has finished.
   public boolean isLoading() {
      return this.loader != null;
   }

   // Tells other screens (app pickers) that the drawer apps are loaded.
   public void notifyLoaded() {
      ToastMessenger.sendPackageLoaded(this.app, this.app.getPackageName());
   }

   // A required column missing from the cursor throws IllegalArgumentException; an optional one
   // yields -1.
   public static int getColumnIndex(Cursor cursor, String column, boolean required) {
      return required ? cursor.getColumnIndexOrThrow(column) : cursor.getColumnIndex(column);
   }

   // Returns the index of the first app whose intent component equals the given app's, or -1 when
   // none matches. Every intent in the list needs a component.
   public static int indexOfApp(ArrayList<DrawerAppItemInfo> apps, DrawerAppItemInfo app) {
      ComponentName component = app.intent.getComponent();
      int size = apps.size();

      for(int i = 0; i < size; ++i) {
         if(apps.get(i).intent.getComponent().equals(component)) {
            return i;
         }
      }

      return -1;
   }

   // Called only from runLoader with the merged flags; the task it returns is posted straight to
   // BackgroundExecutor.
   protected abstract DesktopLoadTask createDesktopLoadTask(Context context, boolean reload, Handler handler, boolean loadAllApps, boolean loadWidgets, boolean loadPackages, boolean immediate);
}
