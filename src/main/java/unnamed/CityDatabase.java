/*
 * Reads cities from a SQLite file copied from a bundled raw resource into the app's databases
 * directory. queryCities opens the file through openDatabase, runs one query, turns each row into
 * a City, and closes the cursor and database before returning, so every call opens a fresh
 * connection. Failures are logged and yield whatever was collected, possibly an empty list,
 * instead of an exception.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.melmeren.launcher.widget.clockweather.bean.City;

public class CityDatabase {
    private Context context;
    /**
     * When null, openDatabase uses the context's package name to build the data directory path.
     */
    private String databaseName;

    public CityDatabase(Context context) {
        this.context = context;
    }

    public List<City> queryCities(String keyword, String filter) {
        Cursor cursor = null;
        List<City> cities = new ArrayList<City>();
        SQLiteDatabase database = null;
        try {
            database = this.openDatabase();
            String sql = "select name, province, code from city";
            String[] args = null;
            // A null or empty keyword leaves the query unfiltered and returns every row; args then
            // stays null because the SQL has no placeholders.
            if (!TextUtils.isEmpty(keyword)) {
                sql = new StringBuilder(String.valueOf(sql)).append(" where name like ? or province like ?").toString();
                // The pinyin columns match only where the keyword follows a comma, e.g. keyword
                // "ab" gives "%,ab%", which matches a value containing ",ab".
                String pinyinPattern = "%," + keyword + "%";
                sql = new StringBuilder(String.valueOf(sql)).append(" or fullpinyin like ? or shortpinyin like ?").toString();
                // The four args bind the four placeholders in order: name, province, fullpinyin,
                // shortpinyin.
                args = new String[] { "%" + keyword + "%", "%" + keyword + "%", pinyinPattern, pinyinPattern };
            }
            cursor = database.rawQuery(sql, args);
            // getCount guards the empty result, and column indices are looked up once, outside the
            // row loop.
            if ((cursor.getCount() > 0) && (cursor.moveToFirst())) {
                int nameIndex = cursor.getColumnIndexOrThrow("name");
                int provinceIndex = cursor.getColumnIndexOrThrow("province");
                int codeIndex = cursor.getColumnIndexOrThrow("code");
                do {
                    String name = cursor.getString(nameIndex);
                    String code = cursor.getString(codeIndex);
                    String province = cursor.getString(provinceIndex);
                    cities.add(new City(province, name, code));
                } while (cursor.moveToNext());
            }
        }
        catch (Exception e) {
            // Any failure, including opening or copying the file, lands here; rows added before it
            // stay in the returned list.
            Log.e("WeatherWidget.QueryCityHandler", "Failed to query cities", e);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return cities;
    }

    private SQLiteDatabase openDatabase()
            throws IOException {
        String packageName = this.databaseName != null?this.databaseName:this.context.getPackageName();
        // With the data directory at /data and package p, this gives
        // /data/data/p/databases/cities.db.
        String path = Environment.getDataDirectory().getPath() + "/data/" + packageName + "/databases/cities.db";
        File file = new File(path);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        SQLiteDatabase database;
        // The bundled database is copied out when missing or older than version 4.
        if (!file.exists()) {
            IoUtils.copyToFile(this.context.getResources().openRawResource(ArrayRes.cities), file);
            database = SQLiteDatabase.openOrCreateDatabase(path, null);
            database.setVersion(4);
        }
        else {
            database = SQLiteDatabase.openOrCreateDatabase(path, null);
            if (database.getVersion() < 4) {
                // The stale connection is closed before the file is deleted and recopied, and the
                // new copy is stamped version 4 so later opens skip the copy.
                database.close();
                file.delete();
                IoUtils.copyToFile(this.context.getResources().openRawResource(ArrayRes.cities),
                        file);
                database = SQLiteDatabase.openOrCreateDatabase(path, null);
                database.setVersion(4);
            }
        }

        return database;
    }
}
