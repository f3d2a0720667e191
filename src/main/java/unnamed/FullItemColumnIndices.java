/*
 * Resolves, once per cursor, the positions of twenty-two favorites columns, so row loops read
 * values by index instead of looking up names on every row. Each index comes from
 * LauncherModel.getColumnIndex with the same required flag. loadItemsForContainer builds one
 * instance per query and passes the indices on to the item factories.
 */
package unnamed;

import android.database.Cursor;

import com.melmeren.launcher.LauncherModel;

public class FullItemColumnIndices
{

    /**
     * Passes required as true; this is the form used with the full favorites query.
     */
    public FullItemColumnIndices(Cursor cursor)
    {
        this(cursor, true);
    }

    /**
     * Every lookup receives the caller's required flag. What getColumnIndex returns for an absent
     * column decides the value stored in that field.
     */
    public FullItemColumnIndices(Cursor cursor, boolean required)
    {
        idIndex = LauncherModel.getColumnIndex(cursor, "_id", required);
        intentIndex = LauncherModel.getColumnIndex(cursor, "intent", required);
        titleIndex = LauncherModel.getColumnIndex(cursor, "title", required);
        iconTypeIndex = LauncherModel.getColumnIndex(cursor, "iconType", required);
        iconIndex = LauncherModel.getColumnIndex(cursor, "icon", required);
        iconPackageIndex = LauncherModel.getColumnIndex(cursor, "iconPackage", required);
        iconResourceIndex = LauncherModel.getColumnIndex(cursor, "iconResource", required);
        // The title package and resource indices, together with the icon type, icon, icon package
        // and icon resource indices, are handed to LauncherModel.createShortcutItem.
        titlePackageIndex = LauncherModel.getColumnIndex(cursor, "titlePackage", required);
        titleResourceIndex = LauncherModel.getColumnIndex(cursor, "titleResource", required);
        containerIndex = LauncherModel.getColumnIndex(cursor, "container", required);
        itemTypeIndex = LauncherModel.getColumnIndex(cursor, "itemType", required);
        appWidgetIdIndex = LauncherModel.getColumnIndex(cursor, "appWidgetId", required);
        screenIndex = LauncherModel.getColumnIndex(cursor, "screen", required);
        cellXIndex = LauncherModel.getColumnIndex(cursor, "cellX", required);
        cellYIndex = LauncherModel.getColumnIndex(cursor, "cellY", required);
        spanXIndex = LauncherModel.getColumnIndex(cursor, "spanX", required);
        spanYIndex = LauncherModel.getColumnIndex(cursor, "spanY", required);
        uriIndex = LauncherModel.getColumnIndex(cursor, "uri", required);
        displayModeIndex = LauncherModel.getColumnIndex(cursor, "displayMode", required);
        customTitleIndex = LauncherModel.getColumnIndex(cursor, "customTitle", required);
        customIconIndex = LauncherModel.getColumnIndex(cursor, "customIcon", required);
        customIconHasBgIndex = LauncherModel.getColumnIndex(cursor, "customIconHasBg", required);
    }

    /**
     * These indices hold only for cursors with the same column layout as the one given; a
     * different projection needs a new instance.
     */
    public final int idIndex;
    public final int intentIndex;
    public final int titleIndex;
    public final int iconTypeIndex;
    public final int iconIndex;
    public final int iconPackageIndex;
    public final int iconResourceIndex;
    public final int titlePackageIndex;
    public final int titleResourceIndex;
    public final int containerIndex;
    public final int itemTypeIndex;
    public final int appWidgetIdIndex;
    public final int screenIndex;
    public final int cellXIndex;
    public final int cellYIndex;
    public final int spanXIndex;
    public final int spanYIndex;
    public final int uriIndex;
    public final int displayModeIndex;
    public final int customTitleIndex;
    public final int customIconIndex;
    public final int customIconHasBgIndex;
}
