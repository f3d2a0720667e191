package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database of the lock-screen theme provider: the pic table (downloaded images, file in _data)
 * and the locklocalthemes table, keyed by its theme id: id is the rowid, so the
 * locklocalthemes/<rowId> URI that insert returns selects the inserted row.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "screenlock.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists pic(_id INTEGER PRIMARY KEY AUTOINCREMENT,url TEXT,_data TEXT,size INTEGER,priority INTEGER)");
        db.execSQL("create table if not exists locklocalthemes(_id INTEGER,id INTEGER PRIMARY KEY,name TEXT,versionName TEXT,rank INTEGER,size INTEGER,downloads INTEGER,updateTime TEXT,app_lowest_version TEXT,resolution TEXT,author TEXT,summary TEXT,preview_count INTEGER,theme_installed INTEGER,theme_need_reinstalled INTEGER,theme_debug INTEGER,theme_last_modify_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS pic");
        db.execSQL("DROP TABLE IF EXISTS locklocalthemes");
        onCreate(db);
    }
}
