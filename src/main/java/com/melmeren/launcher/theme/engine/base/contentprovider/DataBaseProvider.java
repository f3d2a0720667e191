/*
 * Exposes two SQLite tables, pic and locklocalthemes, through an Android content provider. A
 * static UriMatcher maps each URI to code 1 or 3 for a whole table, or to code 2 or 4 for a single
 * row. Every CRUD method switches on that code to pick the table and, for row codes, adds an id
 * filter. The helper created in onCreate supplies the database, so every other method depends on
 * onCreate having run. Writes notify observers of the URI they changed, and query registers its
 * cursor on the requested URI so observers can reload.
 */
package com.melmeren.launcher.theme.engine.base.contentprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.util.HashMap;

import unnamed.DatabaseHelper;
import unnamed.LocalThemeContract;
import unnamed.PicContract;

public class DataBaseProvider extends ContentProvider {
    /**
     * Identity map of the pic columns a query may name; with a projection map set,
     * SQLiteQueryBuilder rejects other column names, and a null projection selects all mapped
     * columns, including _data, which openFileHelper reads.
     */
    private static HashMap<String, String> picProjection;
    /**
     * Identity map of the locklocalthemes columns, used the same way as picProjection but held in
     * a public field.
     */
    public static HashMap<String, String> themeProjection;
    private DatabaseHelper dbHelper;
    private static final UriMatcher uriMatcher;

    static {
        // NO_MATCH makes unregistered URIs return -1, which falls to the default branches and
        // throws IllegalArgumentException.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.melmeren.launcher.screenlock.base.provider", "pic", 1);
        // The # wildcard matches only a numeric segment, so pic/5 yields code 2 while pic/abc
        // matches nothing.
        uriMatcher.addURI("com.melmeren.launcher.screenlock.base.provider", "pic/#", 2);
        uriMatcher.addURI("com.melmeren.launcher.screenlock.base.provider", "locklocalthemes", 3);
        uriMatcher.addURI("com.melmeren.launcher.screenlock.base.provider", "locklocalthemes/#", 4);
        picProjection = new HashMap();
        themeProjection = new HashMap();
        picProjection.put("_id", "_id");
        picProjection.put("url", "url");
        picProjection.put("_data", "_data");
        picProjection.put("size", "size");
        picProjection.put("priority", "priority");
        themeProjection.put("_id", "_id");
        themeProjection.put("id", "id");
        themeProjection.put("name", "name");
        themeProjection.put("versionName", "versionName");
        themeProjection.put("rank", "rank");
        themeProjection.put("size", "size");
        themeProjection.put("downloads", "downloads");
        themeProjection.put("updateTime", "updateTime");
        themeProjection.put("app_lowest_version", "app_lowest_version");
        themeProjection.put("resolution", "resolution");
        themeProjection.put("author", "author");
        themeProjection.put("summary", "summary");
        themeProjection.put("preview_count", "preview_count");
        themeProjection.put("theme_installed", "theme_installed");
        themeProjection.put("theme_need_reinstalled", "theme_need_reinstalled");
        themeProjection.put("theme_debug", "theme_debug");
        themeProjection.put("theme_last_modify_time",
                "theme_last_modify_time");
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only single pic rows can be opened; every other code, including a single theme row,
        // throws IllegalArgumentException.
        switch (uriMatcher.match(uri)) {
            case 2 :
                try {
                    // openFileHelper queries this URI for the _data column and opens the file path
                    // stored there, so the pic row must exist and carry a path.
                    return openFileHelper(uri, mode);
                } catch (FileNotFoundException e) {
                    // The original exception is replaced by a new FileNotFoundException with no
                    // message.
                    throw new FileNotFoundException();
                }
            default :
                throw new IllegalArgumentException(
                        "openFile not supported for directories");
        }
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        String segment;
        switch (uriMatcher.match(uri)) {
            case 1 :
                count = db.delete("pic", where, whereArgs);
                break;
            case 2 :
                segment = (String) uri.getPathSegments().get(1);
                count = db
                        .delete(
                                "pic",
                                "_id"
                                        + '='
                                        + segment
                                        + (!TextUtils.isEmpty(where) ? " AND ("
                                                + where + ')' : ""), whereArgs);
                break;
            case 3 :
                count = db.delete("locklocalthemes", where, whereArgs);
                break;
            case 4 :
                // Theme rows are matched on the id column, not on _id as pic rows are.
                segment = (String) uri.getPathSegments().get(1);
                count = db
                        .delete(
                                "locklocalthemes",
                                "id"
                                        + '='
                                        + segment
                                        + (!TextUtils.isEmpty(where) ? " AND ("
                                                + where + ')' : ""), whereArgs);
                break;
            default :
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Observers of the requested URI are notified even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case 1 :
                // Both table URIs report cursor directory types, while a single pic row reports an
                // image MIME type.
                return  "vnd.android.cursor.dir/image";
            case 2 :
                return "image/gif";
            case 3 :
                return "vnd.android.cursor.dir/locklocalthemes";
            case 4 :
                return "vnd.android.cursor.item/locklocalthemes";
            default :
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
            String table = null;
            Uri uri1;
            // Null values return null before the URI is checked, so even an unknown URI does not
            // throw in that case.
            if (values == null) {
                return null;
            } else {
                // Only table URIs accept inserts; row URIs with codes 2 or 4 reach the default
                // branch and throw.
                switch (uriMatcher.match(uri)) {
                    case  1 :
                        table = "pic";
                        uri1 = PicContract.CONTENT_URI;
                        break;
                    case  3 :
                        table = "locklocalthemes";
                        uri1 = LocalThemeContract.CONTENT_URI;
                        break;
                    default :
                        throw new IllegalArgumentException("Unknown URI" + uri);
                }

                SQLiteDatabase db = dbHelper.getWritableDatabase();
                try {
                    long rowId = db.insert(table, null, values);
                    // SQLiteDatabase.insert returns -1 on failure; in that case, or when the
                    // insert throws, the method ends up returning null.
                    if (rowId > 0) {
                        // A new row id of 12 yields the contract's CONTENT_URI with /12 appended,
                        // and observers of that row URI are notified rather than those of the
                        // table URI.
                        uri1 = ContentUris.withAppendedId(uri1, rowId);
                        getContext().getContentResolver().notifyChange(uri1, null);
                        return uri1;
                    }
                } catch (Exception e) {
                }
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        // Only the helper is constructed here; the database is opened lazily by each
        // getWritableDatabase call.
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder sqliteQueryBuilder = new SQLiteQueryBuilder();
        switch (uriMatcher.match(uri)) {
            case 1 :
                sqliteQueryBuilder.setTables("pic");
                sqliteQueryBuilder.setProjectionMap(picProjection);
                break;
            case 2 :
                sqliteQueryBuilder.setTables("pic");
                sqliteQueryBuilder.setProjectionMap(picProjection);
                // appendWhere adds the row id condition, and the builder combines it with the
                // caller's selection using AND.
                sqliteQueryBuilder.appendWhere("_id" + "="
                        + (String) uri.getPathSegments().get(1));
                break;
            case 3 :
                sqliteQueryBuilder.setTables("locklocalthemes");
                sqliteQueryBuilder.setProjectionMap(themeProjection);
                break;
            case 4 :
                sqliteQueryBuilder.setTables("locklocalthemes");
                sqliteQueryBuilder.setProjectionMap(themeProjection);
                sqliteQueryBuilder.appendWhere("id" + "="
                        + (String) uri.getPathSegments().get(1));
                break;
            default :
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        String orderBy;
        if (TextUtils.isEmpty(sortOrder)) {
            // Both projection maps include _id, so this default ordering is valid for either
            // table.
            orderBy = "_id ASC";
        } else {
            orderBy = sortOrder;
        }

        // Reads also use the writable database handle.
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor c = sqliteQueryBuilder.query(db, projection, selection,
                selectionArgs, null, null, orderBy);

        // Ties the cursor to the requested URI, so the notifyChange calls in insert, update and
        // delete can trigger a reload.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String segment;
        int count;
        switch (uriMatcher.match(uri)) {
            case 1 :
                count = db.update("pic", values, where, whereArgs);
                break;
            case 2 :
                // The row id is taken from the second path segment and combined with any caller
                // selection in the same way as in delete.
                segment = (String) uri.getPathSegments().get(1);
                count = db
                        .update(
                                "pic",
                                values,
                                "_id"
                                        + '='
                                        + segment
                                        + (!TextUtils.isEmpty(where) ? " AND ("
                                                + where + ')' : ""), whereArgs);
                break;
            case 3 :
                count = db.update("locklocalthemes", values, where, whereArgs);
                break;
            case 4 :
                // As in delete, theme rows are filtered on id rather than _id.
                segment = (String) uri.getPathSegments().get(1);
                count = db
                        .update(
                                "locklocalthemes",
                                values,
                                "id"
                                        + '='
                                        + segment
                                        + (!TextUtils.isEmpty(where) ? " AND ("
                                                + where + ')' : ""), whereArgs);
                break;
            default :
                throw new IllegalArgumentException("Unknown URI" + uri);
        }

        // Observers are notified even when count is 0.
        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }


}
