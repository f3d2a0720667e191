/*
 * SQLiteOpenHelper for a database with one table, parametertable, holding string id, name and
 * value columns.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ParameterDatabaseHelper extends
        SQLiteOpenHelper {

    public ParameterDatabaseHelper(Context context,
            String name, SQLiteDatabase.CursorFactory factory,
            int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // "if not exists" lets onCreate run again from onUpgrade without error.
        db.execSQL("create table if not exists parametertable(id varchar,name varchar,value varchar)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
            int newVersion) {
        // Any version change drops the table and its rows, then recreates it empty.
        db.execSQL("DROP TABLE IF EXISTS parametertable");
        onCreate(db);
    }
}
