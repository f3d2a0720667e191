/*
 * Stores string parameters for the current userId in the SQLite table parametertable inside
 * parameter.db, as rows of id, name and value, and mirrors each write in an in-memory map. open
 * must run before putValue, because putValue uses database and dbHelper directly. getValue reads
 * only the in-memory map, so it sees only values written through putValue in the current process.
 * saveValue wraps a single write in open and close.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

public class ParameterDb {
	private static SQLiteDatabase database;
	static ParameterDatabaseHelper dbHelper;
	private static HashMap<String, String> cache;
	static Object lock = new Object();
	protected static String userId;

	public static void open() {
		if (dbHelper == null) {
			dbHelper = new ParameterDatabaseHelper(AppContext.context, "parameter.db", null, 1);
		}

		database = dbHelper.getWritableDatabase();
	}

	public static void close() {
        if (dbHelper != null) {
            if (database != null && database.isOpen()) {
                database.close();
            }
            dbHelper.close();
            // Clearing the helper makes the next open build a new one.
            dbHelper = null;
        }
	}

	public static void putValue(String paramName, String value) {
        // Reopens through the helper when the connection has been closed.
        if (!database.isOpen()) {
            database = dbHelper.getWritableDatabase();
        }
        if (database.isOpen()) {
        	boolean isExist = false;
        	String whereClause = "id=? and name=?";
        	String[] whereArgs = { String.valueOf(userId), String.valueOf(paramName) };
	    	Cursor cursor = null;
	    	try {
	    		cursor = database.query("parametertable", null, whereClause, whereArgs, null, null, null);
                // If the lookup fails, isExist stays false and an insert is attempted.
                isExist = cursor.getCount() > 0;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(cursor != null){
					cursor.close();
				}
			}
        	ContentValues values = new ContentValues();
        	values.put("id", userId);
        	values.put("name", paramName);
        	values.put("value", value);
        	if (isExist) {
        		database.update("parametertable", values, whereClause, whereArgs);
			}else {
				// A positional insert, so the three values must match the table's column order:
				// id, name, value.
				String sql = "INSERT INTO parametertable VALUES(?, ?, ?)";
	            Object[] bindArgs = { userId, paramName, value };
	            database.execSQL(sql, bindArgs);
			}
			if (cache == null) {
				// The map is created lazily on the first successful write.
				cache = new HashMap<String, String>();
			}
			cache.put(paramName, value);
        }
	}
	
	public static String getValue(String paramName){
		String value = null;
		// Returns null for a name never written in this process; the database is not queried.
		if(cache != null && cache.containsKey(paramName)){
			value = cache.get(paramName);
		}
    	return value;
	}
	public static void saveValue(String paramName, String value) {
		ParameterDb.open();
		ParameterDb.putValue(paramName, value);
		ParameterDb.close();
	}
}
