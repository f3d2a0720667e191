/*
 * Background form of the non-blocking branch of LauncherDb.deleteFolderInfo: it removes one drawer
 * row, then closes the gap that row leaves in the numbering of the remaining rows.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

class DeleteAndShiftTask implements Runnable {
    private final ContentResolver resolver;
    private final Uri uri;
    private final BaseItemInfo itemInfo;
    private final Uri uriApps;

    DeleteAndShiftTask(final ContentResolver resolver, final Uri uri, final BaseItemInfo item, final Uri uriApps) {
        this.resolver = resolver;
        this.uri = uri;
        this.itemInfo = item;
        this.uriApps = uriApps;
    }

    @Override
    public void run() {
        resolver.delete(uri, null, null);

        final ContentValues values = new ContentValues();

        // A drawer folder shifts only later rows of itemType 6; any other item shifts every later
        // position and also the folder_position of its siblings in the same container.
        if (itemInfo instanceof DrawerFolderInfo) {
            // The decrease_column entry names the column to renumber; deleting position 4, for
            // example, turns rows 5 and 6 into 4 and 5.
            values.put("decrease_column", "position");
            resolver.update(uriApps, values, "position > " + itemInfo.position + " and itemType = 6",
                    new String[] {});
        } else {
            values.put("decrease_column", "position");
            resolver.update(uriApps, values, "position > " + itemInfo.position, new String[] {});

            // This is the same ContentValues object, so this put replaces the earlier
            // decrease_column value rather than adding a second one.
            values.put("decrease_column", "folder_position");
            resolver.update(uriApps, values, "container = " + itemInfo.container + " and folder_position > " + itemInfo.folderPosition,
                    new String[] {});
        }
    }
}
