/*
 * Resolves a cursor's _id and intent column positions once through LauncherModel.getColumnIndex;
 * the one-argument constructor passes required as true.
 */
package unnamed;

import android.database.Cursor;

import com.melmeren.launcher.LauncherModel;

public class BasicColumnIndices
{

    public BasicColumnIndices(Cursor cursor)
    {
        this(cursor, true);
    }

    public BasicColumnIndices(Cursor cursor, boolean required)
    {
        idIndex = LauncherModel.getColumnIndex(cursor, "_id", required);
        intentIndex = LauncherModel.getColumnIndex(cursor, "intent", required);
    }

    public final int idIndex;
    public final int intentIndex;
}
