/*
 * Resolves, once per cursor, the positions of twelve columns, including position, folder_position,
 * the last update and last called times, the call count, and the storage and system values. Each
 * position comes from LauncherModel.getColumnIndex with one shared required flag.
 */
package unnamed;

import android.database.Cursor;

import com.melmeren.launcher.LauncherModel;

public class ItemColumnIndices
{

    /**
     * Defaults required to true.
     */
    public ItemColumnIndices(Cursor cursor)
    {
        this(cursor, true);
    }

    public ItemColumnIndices(Cursor cursor, boolean required)
    {
        idIndex = LauncherModel.getColumnIndex(cursor, "_id", required);
        intentIndex = LauncherModel.getColumnIndex(cursor, "intent", required);
        titleIndex = LauncherModel.getColumnIndex(cursor, "title", required);
        containerIndex = LauncherModel.getColumnIndex(cursor, "container", required);
        positionIndex = LauncherModel.getColumnIndex(cursor, "position", required);
        folderPositionIndex = LauncherModel.getColumnIndex(cursor, "folder_position", required);
        itemTypeIndex = LauncherModel.getColumnIndex(cursor, "itemType", required);
        lastUpdateTimeIndex = LauncherModel.getColumnIndex(cursor, "last_update_time", required);
        lastCalledTimeIndex = LauncherModel.getColumnIndex(cursor, "last_called_time", required);
        calledNumIndex = LauncherModel.getColumnIndex(cursor, "called_num", required);
        storageIndex = LauncherModel.getColumnIndex(cursor, "storage", required);
        systemIndex = LauncherModel.getColumnIndex(cursor, "system", required);
    }

    /**
     * Fixed at construction; a cursor with a different column order needs a new instance.
     */
    public final int idIndex;
    public final int intentIndex;
    public final int titleIndex;
    public final int containerIndex;
    public final int positionIndex;
    public final int folderPositionIndex;
    public final int itemTypeIndex;
    public final int lastUpdateTimeIndex;
    public final int lastCalledTimeIndex;
    public final int calledNumIndex;
    public final int storageIndex;
    public final int systemIndex;
}
