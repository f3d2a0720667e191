package com.melmeren.launcher;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.util.Arrays;
import java.util.List;

import unnamed.StyleableAttrs;

/**
 * The launcher's store, content://com.melmeren.launcher.settings: tables favorites (desktop, dock
 * and folder items), applications (drawer) and apphidelist (hidden apps); paths /table and
 * /table/id, query parameter notify=true|false (default true). An update whose values hold
 * increase_column or decrease_column shifts that column by one on the matched rows. The favorites
 * of a new database come from res/xml/default_workspace.xml.
 */
public class LauncherProvider extends ContentProvider {

    public static final String AUTHORITY = "com.melmeren.launcher.settings";

    private static final String TAG = "Launcher.Provider";
    private static final String DATABASE_NAME = "launcher.db";
    private static final int DATABASE_VERSION = 1;

    static final String TABLE_FAVORITES = "favorites";
    static final String TABLE_APPLICATIONS = "applications";
    static final String TABLE_APPHIDELIST = "apphidelist";

    private static final List<String> FAVORITES_COLUMNS = Arrays.asList("_id", "title", "intent", "container",
            "screen", "cellX", "cellY", "spanX", "spanY", "itemType", "appWidgetId", "iconType", "iconPackage",
            "iconResource", "icon", "titlePackage", "titleResource", "uri", "displayMode", "customTitle",
            "customIcon", "customIconHasBg");
    private static final List<String> APPLICATIONS_COLUMNS = Arrays.asList("_id", "intent", "title", "container",
            "position", "folder_position", "itemType", "last_update_time", "last_called_time", "called_num",
            "storage", "system");
    private static final List<String> APPHIDELIST_COLUMNS = Arrays.asList("_id", "intent");

    private DatabaseHelper helper;

    @Override
    public boolean onCreate() {
        helper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        Target target = new Target(uri, null, null);
        return (target.id == null ? "vnd.android.cursor.dir/" : "vnd.android.cursor.item/") + target.table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Target target = new Target(uri, selection, selectionArgs);
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(target.table);
        Cursor cursor = builder.query(helper.getWritableDatabase(), projection, target.where, target.args,
                null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Target target = new Target(uri, null, null);
        long rowId = helper.getWritableDatabase().insert(target.table, null, values);
        if (rowId < 0) {
            return null;
        }
        notifyChange(uri, target);
        return ContentUris.withAppendedId(target.tableUri(), rowId);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target target = new Target(uri, selection, selectionArgs);
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues rest = new ContentValues(values);
        int count = 0;
        String increase = rest.getAsString("increase_column");
        String decrease = rest.getAsString("decrease_column");
        rest.remove("increase_column");
        rest.remove("decrease_column");
        if (increase != null) {
            count = shift(db, target, increase, "+");
        }
        if (decrease != null) {
            count = shift(db, target, decrease, "-");
        }
        if (rest.size() > 0) {
            count = db.update(target.table, rest, target.where, target.args);
        }
        if (count > 0) {
            notifyChange(uri, target);
        }
        return count;
    }

    /**
     * Adds or subtracts one on the named column of the matched rows; the name must be a column of
     * the table.
     */
    private int shift(SQLiteDatabase db, Target target, String column, String sign) {
        if (!target.columns().contains(column)) {
            throw new IllegalArgumentException("Unknown column " + column + " in " + target.table);
        }
        String sql = "UPDATE " + target.table + " SET " + column + " = " + column + " " + sign + " 1"
                + (target.where != null ? " WHERE " + target.where : "");
        SQLiteStatement statement = db.compileStatement(sql);
        try {
            if (target.args != null) {
                statement.bindAllArgsAsStrings(target.args);
            }
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target target = new Target(uri, selection, selectionArgs);
        int count = helper.getWritableDatabase().delete(target.table, target.where, target.args);
        if (count > 0) {
            notifyChange(uri, target);
        }
        return count;
    }

    private void notifyChange(Uri uri, Target target) {
        String notify = uri.getQueryParameter("notify");
        if (notify == null || "true".equals(notify)) {
            getContext().getContentResolver().notifyChange(target.tableUri(), null);
        }
    }

    /**
     * The table a URI names, and the selection with the row id of /table/id joined in as a
     * parameter.
     */
    private static final class Target {
        final String table;
        final String id;
        final String where;
        final String[] args;

        Target(Uri uri, String selection, String[] selectionArgs) {
            List<String> segments = uri.getPathSegments();
            if (!AUTHORITY.equals(uri.getAuthority()) || segments.size() < 1 || segments.size() > 2
                    || !(TABLE_FAVORITES.equals(segments.get(0)) || TABLE_APPLICATIONS.equals(segments.get(0))
                    || TABLE_APPHIDELIST.equals(segments.get(0)))) {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
            table = segments.get(0);
            if (segments.size() == 2) {
                id = String.valueOf(Long.parseLong(segments.get(1)));
                boolean hasSelection = selection != null && selection.length() > 0;
                where = "_id=?" + (hasSelection ? " AND (" + selection + ")" : "");
                int extra = hasSelection && selectionArgs != null ? selectionArgs.length : 0;
                args = new String[1 + extra];
                args[0] = id;
                if (extra > 0) {
                    System.arraycopy(selectionArgs, 0, args, 1, extra);
                }
            } else {
                id = null;
                where = selection != null && selection.length() > 0 ? selection : null;
                args = where != null && selectionArgs != null && selectionArgs.length > 0 ? selectionArgs : null;
            }
        }

        Uri tableUri() {
            return Uri.parse("content://" + AUTHORITY + "/" + table);
        }

        List<String> columns() {
            return TABLE_FAVORITES.equals(table) ? FAVORITES_COLUMNS
                    : TABLE_APPLICATIONS.equals(table) ? APPLICATIONS_COLUMNS : APPHIDELIST_COLUMNS;
        }
    }

    static class DatabaseHelper extends SQLiteOpenHelper {
        private final Context context;

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY, title TEXT, intent TEXT,"
                    + " container INTEGER, screen INTEGER, cellX INTEGER, cellY INTEGER, spanX INTEGER,"
                    + " spanY INTEGER, itemType INTEGER, appWidgetId INTEGER DEFAULT -1,"
                    + " iconType INTEGER, iconPackage TEXT, iconResource TEXT, icon BLOB, titlePackage TEXT,"
                    + " titleResource TEXT, uri TEXT, displayMode INTEGER, customTitle TEXT, customIcon BLOB,"
                    + " customIconHasBg INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE applications (_id INTEGER PRIMARY KEY, intent TEXT, title TEXT,"
                    + " container INTEGER DEFAULT -100, position INTEGER DEFAULT -1,"
                    + " folder_position INTEGER DEFAULT -1, itemType INTEGER DEFAULT 0,"
                    + " last_update_time INTEGER DEFAULT 0, last_called_time INTEGER DEFAULT 0,"
                    + " called_num INTEGER DEFAULT 0, storage INTEGER DEFAULT 0,"
                    + " system INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE apphidelist (_id INTEGER PRIMARY KEY, intent TEXT)");
            loadDefaultWorkspace(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS favorites");
            db.execSQL("DROP TABLE IF EXISTS applications");
            db.execSQL("DROP TABLE IF EXISTS apphidelist");
            onCreate(db);
        }

        /**
         * Stores each shortcut of the default workspace as an itemType 1 row whose title and icon
         * are resource names of this package; returns the number stored.
         */
        int loadDefaultWorkspace(SQLiteDatabase db) {
            int count = 0;
            XmlResourceParser parser = context.getResources().getXml(R.xml.default_workspace);
            try {
                AttributeSet attrs = Xml.asAttributeSet(parser);
                int type;
                while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
                }
                if (type != XmlPullParser.START_TAG || !"favorites".equals(parser.getName())) {
                    Log.w(TAG, "No <favorites> in the default workspace");
                    return 0;
                }
                int depth = parser.getDepth();
                while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
                        && type != XmlPullParser.END_DOCUMENT) {
                    if (type != XmlPullParser.START_TAG || !"shortcut".equals(parser.getName())) {
                        continue;
                    }
                    TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.Favorite);
                    try {
                        ContentValues values = parseShortcut(a);
                        if (values != null && db.insert(TABLE_FAVORITES, null, values) >= 0) {
                            count++;
                        }
                    } finally {
                        a.recycle();
                    }
                }
            } catch (Exception e) {
                Log.w(TAG, "Got exception parsing the default workspace.", e);
            } finally {
                parser.close();
            }
            return count;
        }

        private ContentValues parseShortcut(TypedArray a) {
            Resources res = context.getResources();
            int iconResId = a.getResourceId(StyleableAttrs.Favorite_icon, 0);
            int titleResId = a.getResourceId(StyleableAttrs.Favorite_title, 0);
            if (iconResId == 0 || titleResId == 0) {
                Log.w(TAG, "Shortcut is missing title or icon resource ID");
                return null;
            }
            String action = a.getString(StyleableAttrs.Favorite_action);
            String uri = a.getString(StyleableAttrs.Favorite_uri);
            String mimeType = a.getString(StyleableAttrs.Favorite_type);
            String category = a.getString(StyleableAttrs.Favorite_category);
            Intent intent = null;
            try {
                if (Intent.CATEGORY_BROWSABLE.equals(category)) {
                    ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
                    try {
                        context.getPackageManager().getActivityInfo(browser, 0);
                        intent = new Intent(Intent.ACTION_MAIN, null);
                        intent.setComponent(browser);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    } catch (PackageManager.NameNotFoundException e) {
                        intent = null;
                    }
                }
                if (intent == null) {
                    if (action != null && uri != null) {
                        intent = new Intent(action, Uri.parse(uri));
                    } else if (action != null) {
                        intent = new Intent(action);
                    } else if (uri != null) {
                        intent = Intent.parseUri(uri, 0);
                    } else {
                        return null;
                    }
                    if (mimeType != null) {
                        intent.setType(mimeType);
                    }
                    if (category != null) {
                        intent.addCategory(category);
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            } catch (Exception e) {
                Log.w(TAG, "Shortcut has malformed uri: " + uri + " for action: " + action, e);
                return null;
            }
            String container = a.getString(StyleableAttrs.Favorite_container);
            ContentValues values = new ContentValues();
            values.put("title", res.getString(titleResId));
            values.put("intent", intent.toUri(0));
            values.put("container", container != null ? Long.parseLong(container) : -100L);
            values.put("screen", a.getInt(StyleableAttrs.Favorite_screen, 0));
            values.put("cellX", a.getInt(StyleableAttrs.Favorite_x, 0));
            values.put("cellY", a.getInt(StyleableAttrs.Favorite_y, 0));
            values.put("spanX", 1);
            values.put("spanY", 1);
            values.put("itemType", 1);
            values.put("iconType", 0);
            values.put("iconPackage", context.getPackageName());
            values.put("iconResource", res.getResourceName(iconResId));
            values.put("titleResource", res.getResourceName(titleResId));
            return values;
        }
    }
}
