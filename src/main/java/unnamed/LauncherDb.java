/*
 * Static helpers that read and write the launcher's provider tables: favorites (desktop and
 * hotseat items), applications (drawer apps and folders) and the app hide list. Each write either
 * calls ContentResolver directly on the caller's thread or posts a small Runnable task to
 * BackgroundExecutor; the method itself, or its baseBlocking flag, decides which. Desktop screens
 * are stored without the leading add screens, so desktop page indices pass through putScreenValue
 * or an explicit subtraction of Workspace.getLeadingAddScreenCount. Insert paths parse the new row
 * id from the returned URI and store it back in the item.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.util.Log;

import com.melmeren.launcher.LauncherApplication;
import com.melmeren.launcher.screens.Workspace;

import java.net.URISyntaxException;

/**
 * Performs database calls on behalf of the Launcher
 */
public class LauncherDb {
    /**
     * Adds the item or moves it to the container.
     */
    public static void addOrMoveItem(final Context context, final ItemInfo i, final long container) {
        // An id of -1 marks an item that was never inserted; both branches keep only the item's
        // cellX and force screen and cellY to 0.
        if (i.id == -1L) {
            // add the item
            saveItem(context, i, container, 0, i.cellX, 0, false);
        } else {
            // move the item
            moveItem(context, i, container, 0, i.cellX, 0);
        }
    }

    /**
     * Adds the item or moves it to the container at a specified location.
     */
    public static void addOrMoveItemAt(final Context context, final ItemInfo i, final long container, final int screen, final int cellX, final int cellY) {
        // Same add-or-move choice, but for container -100 the screen is a page index that
        // putScreenValue later reduces by the leading add screens.
        if (i.id == -1L) {
            // add the item
            saveItem(context, i, container, screen, cellX, cellY, false);
        } else {
            // move the item
            moveItem(context, i, container, screen, cellX, cellY);
        }
    }

    /**
     * Move an item to the database at a specified location.
     */
    public static void moveItem(final Context context, final ItemInfo item, final long container, final int screen, final int cellX, final int cellY) {
        // The item's fields are set in memory first because saveItemAsync builds its values from
        // the item.
        item.container = container;
        item.cellX = cellX;
        item.cellY = cellY;

        item.screen = screen;
        saveItemAsync(context, item);
    }

    /**
     * Update an item to the database in a specified container.
     */
    public static void saveItemAsync(final Context context, final ItemInfo item) {
        // The item must already have a row id; this URI variant does not notify.
        final Uri uri = FavoritesContract.getFavoriteUri(context, item.id, false);

        final ContentValues values = new ContentValues();
        final ContentResolver cr = context.getContentResolver();
        values.put("container", item.container);
        values.put("cellX", item.cellX);
        values.put("cellY", item.cellY);
        values.put("screen", item.screen);
        // For container -100 this replaces the screen just put with the adjusted value.
        putScreenValue(context, item, values);

        // The values are captured now, so changes made to the item after this call are not part of
        // the background update.
        BackgroundExecutor.post(new UpdateRowTask(cr, uri, values));
    }

    private static void putScreenValue(final Context context, final BaseGridItem item, final ContentValues values) {
        // Items on the desktop store their screen without the leading add screens
        if (item.container == -100L) {
            // Example: with one leading add screen, page 3 is stored as screen 2; items in other
            // containers keep item.screen unchanged.
            values.put("screen", item.screen - Workspace.getLeadingAddScreenCount());
        }
    }

    /**
     * Checks if a custom shortcut for the plugin launched by the given intent is already stored in the favorites.
     */
    public static boolean isOwnShortcut(final Context context, final Intent intent) {
        // Works in two stages: first decide whether the intent launches a registered plugin's own
        // launch activity, then look for a stored custom shortcut of that plugin.
        boolean isOwnIntent = false;
        String launcherKey = null;

        if (intent != null && intent.getComponent() != null) {
            final PluginDescriptor descr = PluginRegistry.findByKey(context, intent.getComponent().getPackageName());

            if (descr != null) {
                final Intent launchIntent = descr.getLaunchIntent(context);

                // A match needs the exact component of the plugin's launch intent, not merely the
                // same package.
                if (launchIntent != null && intent.getComponent().equals(launchIntent.getComponent())) {
                    launcherKey = descr.key;
                    isOwnIntent = true;
                }
            }
        }

        if (isOwnIntent) {
            // Reads every favorite of itemType 1 and filters the rows in code.
            final Cursor c = context.getContentResolver().query(FavoritesContract.getFavoritesUri(context, true), new String[] { "iconPackage", "intent" },
                    "itemType = 1", null, null);

            try {
                if (c != null) {
                    while (c.moveToNext()) {
                        final String iconPackage = c.getString(0);

                        // Only rows whose icon package is this launcher's own package can be
                        // custom shortcuts.
                        if (LauncherApplication.getInstance().getPackageName().equals(iconPackage)) {
                            final String intentString = c.getString(1);

                            Intent shortcutIntent = null;

                            try {
                                // An intent string that fails to parse skips that row instead of
                                // failing the whole check.
                                shortcutIntent = Intent.parseUri(intentString, 0);
                            } catch (URISyntaxException e) {
                                continue;
                            }

                            if (shortcutIntent != null && "net.melmeren.launcher.custom_shortcut_action".equals(shortcutIntent.getAction())) {
                                // The plugin key is compared with the shortcut intent's type
                                // field; launcherKey is non-null here because isOwnIntent is only
                                // set together with it.
                                if (launcherKey.equals(shortcutIntent.getType())) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }

        return false;
    }

    /**
     * Checks if the given shortcut intent has a shortcut for it added in the home screen.
     */
    public static boolean hasShortcut(final Context context, final String name, final Intent intent) {
        // Matching is exact string equality on the title and on intent.toUri(0), passed as
        // selection arguments; any matching row returns true.
        final Cursor c = context.getContentResolver().query(FavoritesContract.getFavoritesUri(context, true), new String[] { "title", "intent" },
                "title=? and intent=?", new String[] { name, intent.toUri(0) }, null);

        try {
            if (c.moveToFirst()) {
                return true;
            }
        } finally {
            c.close();
        }

        return false;
    }

    /**
     * Add an item (shortcut, widget etc.) to the database.
     */
    public static void saveItem(final Context context, final ItemInfo item, final long container, final int screen, final int cellX, final int cellY, final boolean notify) {
        // The location fields are set before putValues so the inserted row carries the new
        // location.
        item.container = container;
        item.cellX = cellX;
        item.cellY = cellY;
        item.screen = screen;

        final ContentValues values = new ContentValues();
        item.putValues(values);

        insertItem(context, item, values, notify);
    }

    /**
     * Insert a new item to the database.
     */
    public static void insertItem(final Context context, final ItemInfo item, final ContentValues values, final boolean notify) {
        // Runs synchronously on the caller's thread; putScreenValue adjusts the values after the
        // caller has filled them.
        final ContentResolver cr = context.getContentResolver();
        putScreenValue(context, item, values);
        final Uri result = cr.insert(FavoritesContract.getFavoritesUri(context, notify), values);

        if (result != null) {
            // Example: a returned URI with path segments [x, 15] sets item.id to 15; a null result
            // leaves the id as it was, such as -1.
            item.id = Integer.parseInt(result.getPathSegments().get(1));
        }
    }

    /**
     * Update a shortcut, widget etc. to the database.
     */
    public static void updateItem(final Context context, final ItemInfo item) {
        // Synchronous rewrite of every column putValues supplies, unlike saveItemAsync, which
        // writes only the location columns.
        final ContentValues values = new ContentValues();
        final ContentResolver cr = context.getContentResolver();
        item.putValues(values);
        putScreenValue(context, item, values);
        cr.update(FavoritesContract.getFavoriteUri(context, item.id, false), values, null, null);
    }

    /**
     * Delete a shortcut, widget etc. from the database.
     */
    public static void deleteItem(final Context context, final ItemInfo item) {
        // A null item is ignored; the row delete happens later on the background executor and does
        // not touch a folder's contents.
        if (item != null) {
            final ContentResolver cr = context.getContentResolver();
            Uri uriToDelete;

            uriToDelete = FavoritesContract.getFavoriteUri(context, item.id, false);
            BackgroundExecutor.post(new DeleteRowTask(cr, uriToDelete));
        }
    }

    /**
     * Deletes the items in the database with the specified screen index.
     */
    public static void deleteScreen(final Context context, final int pageIndex) {
        // Converts the page index before the task runs; page 2 with one leading add screen deletes
        // screen 1.
        final int screenIndex = pageIndex - Workspace.getLeadingAddScreenCount();
        final ContentResolver cr = context.getContentResolver();
        final Uri uri = FavoritesContract.getFavoritesUri(context, false);

        BackgroundExecutor.post(new DeleteScreenTask(cr, uri, screenIndex));
    }

    /**
     * Shift all items from the specified page index on. If shiftRightIfNull is set it increases the pages index, otherwise it decreases it.
     */
    public static void shiftScreens(final Context context, final int pageIndex, final boolean shiftRightIfNull) {
        // Same conversion as deleteScreen; ShiftScreensTask fills the empty values object.
        final int screenIndex = pageIndex - Workspace.getLeadingAddScreenCount();
        final ContentResolver cr = context.getContentResolver();
        final Uri uri = FavoritesContract.getFavoritesUri(context, false);
        final ContentValues values = new ContentValues();

        BackgroundExecutor.post(new ShiftScreensTask(values, shiftRightIfNull, cr, uri, screenIndex));
    }

    /**
     * Move an entire screen of items from one screen to another.
     */
    public static void moveScreen(final Context context, final int fromPageIndex, final int toPageIndex) {
        // Both indices are reduced by the same count, so their difference is kept; equal page
        // indices post nothing.
        final int fromScreenIndex = fromPageIndex - Workspace.getLeadingAddScreenCount();
        final int toScreenIndex = toPageIndex - Workspace.getLeadingAddScreenCount();

        if (fromPageIndex != toPageIndex) {
            final ContentResolver cr = context.getContentResolver();
            final Uri uri = FavoritesContract.getFavoritesUri(context, false);
            final ContentValues values = new ContentValues();
            BackgroundExecutor.post(new MoveScreenTask(values, cr, uri, fromScreenIndex, toScreenIndex));
        }
    }

    /**
     * Removes the specified folder and all its contents from the database.
     */
    public static void deleteItemsInContainer(final Context context, final HomeFolderInfo info) {
        // Both deletes run synchronously: first the folder row, then every row whose container is
        // the folder's id.
        final ContentResolver cr = context.getContentResolver();

        // Remove the folder itself
        cr.delete(FavoritesContract.getFavoriteUri(context, info.id, false), null, null);

        // Delete all items in this folder
        cr.delete(FavoritesContract.getFavoritesUri(context, false), "container=" + info.id, null);
    }

    /**
     * Get item position from the database.
     */
    public static int getItemPosition(final Context context, final BaseItemInfo item) {
        // Reads the drawer position of the row with this id.
        final ContentResolver cr = context.getContentResolver();
        final Cursor c = cr.query(ApplicationsContract.getApplicationsUri(false), new String[] { "position" }, "_id = " + item.id, null, null);

        try {
            if (c != null && c.moveToNext()) {
                return c.getInt(0);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        // -1 means the cursor was null or no row had this id.
        return -1;
    }

    /**
     * Add a folder to the database in the specified location.
     */
    public static void saveFolderInfo(final Context context, final BaseItemInfo item, final boolean notify, final boolean baseBlocking) {
        // With baseBlocking true the insert runs now and item.id is set before return; otherwise
        // InsertFolderTask sets it later, so callers cannot rely on it right away.
        final ContentValues values = new ContentValues();
        final ContentResolver cr = context.getContentResolver();
        item.putValues(values);

        if (baseBlocking) {
            final Uri result = cr.insert(ApplicationsContract.getApplicationsUri(notify), values);
            if (result != null) {
                item.id = Integer.parseInt(result.getPathSegments().get(1));
            }
        } else {
            BackgroundExecutor.post(new InsertFolderTask(cr, notify, values, item));
        }
    }

    /**
     * Writes an app's title, update time, storage and system flag to the database.
     */
    public static void updateAppSource(final Context context, final DrawerAppItemInfo item) {
        final Uri uri = ApplicationsContract.getApplicationUri(item.id, false);
        final ContentValues values = new ContentValues();
        final ContentResolver cr = context.getContentResolver();
        values.put("title", item.title);
        values.put("last_update_time", item.lastUpdateTime);
        values.put("storage", item.storage);
        // Only these four columns are written; systemApp is stored as 1 or 0.
        values.put("system", item.systemApp ? 1 : 0);
        cr.update(uri, values, null, null);
    }

    /**
     * Update a folder to the database in the specified location.
     */
    public static void updateFolderInfo(final Context context, final BaseItemInfo item, final boolean notify, final boolean baseBlocking) {
        final ContentValues values = new ContentValues();
        final ContentResolver cr = context.getContentResolver();
        item.putValues(values);

        // Blocking mode updates at once; otherwise UpdateItemTask runs the same update later,
        // receiving notify as its increase argument.
        if (baseBlocking) {
            cr.update(ApplicationsContract.getApplicationUri(item.id, notify), values, null, null);
        } else {
            BackgroundExecutor.post(new UpdateItemTask(cr, item, notify, values));
        }
    }

    /**
     * Remove a folder from the database in the specified location.
     */
    public static void deleteFolderInfo(final Context context, final BaseItemInfo item, final boolean notify, final boolean baseBlocking) {
        final ContentResolver cr = context.getContentResolver();
        final Uri uri = ApplicationsContract.getApplicationUri(item.id, notify);

        // uri addresses the single row, while uriApps is the whole table that the shift updates
        // run against.
        final Uri uriApps = ApplicationsContract.getApplicationsUri(notify);

        if (baseBlocking) {
            cr.delete(uri, null, null);

            final ContentValues values = new ContentValues();

            // Drawer folders renumber only later itemType 6 rows; other items renumber later
            // itemType 0 rows, then later folder_position values in their own container. Removing
            // position 3, for example, turns 4 and 5 into 3 and 4.
            if (item instanceof DrawerFolderInfo) {
                values.put("decrease_column", "position");
                cr.update(uriApps, values, "position > " + item.position + " and itemType = 6", new String[] {});
            } else {
                values.put("decrease_column", "position");
                cr.update(uriApps, values, "position > " + item.position + " and itemType = 0", new String[] {});

                // This is the same values object, so the put replaces the decrease_column entry
                // rather than adding one.
                values.put("decrease_column", "folder_position");
                cr.update(uriApps, values, "container = " + item.container + " and folder_position > " + item.folderPosition, new String[] {});
            }
        } else {
            BackgroundExecutor.post(new DeleteAndShiftTask(cr, uri, item, uriApps));
        }
    }

    /**
     * Moves an item to another container. This method does not change the position index in the container.
     */
    public static void setContainer(final Context context, final BaseItemInfo item, final long container) {
        // Non-blocking wrapper; the write goes through UpdateLayoutTask.
        LauncherDb.setContainerAsync(context, item, container, false);
    }

    /**
     * Moves an item to another container. This method does not change the position index in the container.
     */
    public static void setContainerAsync(final Context context, final BaseItemInfo item, final long container, final boolean baseBlocking) {
        // Only the container changes in memory; position and folder_position are written with
        // their current values.
        item.container = container;
        writeItemLocation(context, item, baseBlocking);
    }

    /**
     * Moves an item to a container and position index.
     */
    public static void setContainerPosition(final Context context, final BaseItemInfo item, final long container, final int position, final int folderPosition) {
        LauncherDb.setContainerAndPosition(context, item, container, position, folderPosition, false);
    }

    /**
     * Moves an item to a container and position index.
     */
    public static void setContainerAndPosition(final Context context, final BaseItemInfo item, final long container, final int position, final int folderPosition, final boolean baseBlocking) {
        // All three location fields are set in memory before writeItemLocation reads them back
        // from the item.
        item.container = container;
        item.position = position;
        item.folderPosition = folderPosition;
        writeItemLocation(context, item, baseBlocking);
    }

    /**
     * Update a item's position in its current container.
     */
    public static void updateItemLocation(final Context context, final BaseItemInfo item) {
        // Non-blocking write of the item's current container, position and folder_position.
        LauncherDb.writeItemLocation(context, item, false);
    }

    /**
     * Update a item's position in its current container.
     */
    public static void writeItemLocation(final Context context, final BaseItemInfo item, final boolean baseBlocking) {
        // Writes only the three location columns, through the URI variant that does not notify.
        final Uri uri = ApplicationsContract.getApplicationUri(item.id, false);
        final ContentValues values = new ContentValues();
        final ContentResolver cr = context.getContentResolver();
        values.put("container", item.container);
        values.put("position", item.position);
        values.put("folder_position", item.folderPosition);

        if (baseBlocking) {
            cr.update(uri, values, null, null);
        } else {
            BackgroundExecutor.post(new UpdateLayoutTask(cr, uri, values));
        }
    }

    /**
     * Hotseat shortcuts go to container -101 on screen 0, with the position stored as cellX and
     * cellY set to 0; saveItem sets the row id synchronously.
     */
    public static HomeShortcutInfo createHotseatShortcut(final Context context, final Intent data, final int position, final boolean notify, final boolean createIfQuickdialer) {
        final HomeShortcutInfo info = createShortcutInfo(context, data, createIfQuickdialer);
        LauncherDb.saveItem(context, info, -101L, 0, position, 0, notify);
        return info;
    }

    public static HomeShortcutInfo createWorkspaceShortcut(final Context context, final Intent data, final int screenId, final int cellX, final int cellY, final boolean useSpecialTitle, final boolean useSpecialImage,
            final boolean createIfQuickdialer) {
        // createIfQuickdialer is passed on to createShortcutInfo, and useSpecialTitle becomes the
        // notify flag.
        final HomeShortcutInfo info = createShortcutInfo(context, data, createIfQuickdialer);
        // screenId is a page index; because the container is -100, insertItem subtracts the
        // leading add screens before storing it.
        LauncherDb.saveItem(context, info, -100L, screenId, cellX, cellY, useSpecialTitle);
        return info;
    }

    public static HomeShortcutInfo createShortcutInfo(final Context context, final Intent data, final boolean createIfQuickdialer) {
        // The target intent and the trimmed name come from the standard shortcut extras.
        final Intent intent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        final String name = StringUtils2.trim(data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));

        final HomeShortcutInfo info;

        Bitmap icon = null;

        Bitmap bitmap = null;
        Intent.ShortcutIconResource iconResource = null;

        final Parcelable bitmapExtra = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);

        // An embedded bitmap takes priority over an icon resource, and the raw bitmap is also kept
        // for storage.
        if (bitmapExtra != null && bitmapExtra instanceof Bitmap) {
            bitmap = (Bitmap) bitmapExtra;
            icon = IconRenderer.createIconBitmap(new BitmapHolderDrawable(bitmap), context, createIfQuickdialer);
        } else {
            final Parcelable extra = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);

            if (extra != null && extra instanceof Intent.ShortcutIconResource) {
                try {
                    iconResource = (Intent.ShortcutIconResource) extra;
                    final PackageManager packageManager = context.getPackageManager();
                    final Resources resources = packageManager.getResourcesForApplication(iconResource.packageName);
                    // The resource name is fully qualified, so getIdentifier needs no separate
                    // type or package, and it is resolved against the other app's resources.
                    final int id = resources.getIdentifier(iconResource.resourceName, null, null);
                    icon = IconRenderer.createIconBitmap(resources.getDrawable(id), context, createIfQuickdialer);
                } catch (final Exception e) {
                    // Any failure, such as a missing package or resource, is only logged; the
                    // default icon is used below.
                    Log.w("Launcher.DbManager", "Could not load shortcut icon: " + extra);
                }
            }
        }

        info = new HomeShortcutInfo();

        // When no icon could be built, the default icon is used and iconFromCache marks that case.
        if (icon == null) {
            icon = AppCore.getInstance(context).getDefaultIcon();
            info.iconFromCache = true;
        }

        info.title = name;
        info.icon = new BitmapHolderDrawable(icon);
        info.intent = intent;
        info.iconBitmap = bitmap;
        info.iconResource = iconResource;
        // iconType is 1 when a bitmap was supplied and 0 otherwise, whether the icon came from a
        // resource or is the default.
        info.iconType = bitmap != null ? 1 : 0;

        return info;
    }

    /**
     * Save a hidden application to the hide list database.
     */
    public static void saveAppWidget(final Context context, final ItemValues widgetInfo, final boolean notify, final boolean baseBlocking) {
        // Same split between blocking and posted writes as saveFolderInfo, with the new id stored
        // in widgetInfo.itemId.
        final ContentValues values = new ContentValues();
        final ContentResolver cr = context.getContentResolver();
        widgetInfo.writeTo(values);

        if (baseBlocking) {
            final Uri result = cr.insert(AppHideListContract.getAppHideListUri(notify), values);

            if (result != null) {
                widgetInfo.itemId = Integer.parseInt(result.getPathSegments().get(1));
            }
        } else {
            BackgroundExecutor.post(new InsertWithIdTask(cr, notify, values, widgetInfo));
        }
    }

    /**
     * Delete a hidden application from the hide list database.
     */
    public static void deleteAppWidget(final Context context, final long appWidgetId, final boolean notify, final boolean baseBlocking) {
        final ContentResolver cr = context.getContentResolver();
        // Deletes one hide-list row by id, either now or on the background executor.
        final Uri uri = AppHideListContract.getAppHideListItemUri(appWidgetId, notify);

        if (baseBlocking) {
            cr.delete(uri, null, null);
        } else {
            BackgroundExecutor.post(new DeleteUriTask(cr, uri));
        }
    }
}
