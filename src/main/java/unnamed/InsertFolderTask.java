/*
 * Background insert of a drawer row that writes the new row id back into the item, so later
 * updates and deletes can address that row.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

class InsertFolderTask implements Runnable {
    private final ContentValues values;
    private final boolean insertToFolder;
    private final ContentResolver resolver;
    private final BaseItemInfo folderInfo;

    InsertFolderTask(final ContentResolver resolver, final boolean insertToFolder, final ContentValues values, final BaseItemInfo folderInfo) {
        this.resolver = resolver;
        this.insertToFolder = insertToFolder;
        this.values = values;
        this.folderInfo = folderInfo;
    }

    @Override
    public void run() {
        // insertToFolder holds the notify flag passed by LauncherDb.saveFolderInfo and selects the
        // applications URI variant.
        final Uri result = resolver.insert(ApplicationsContract.getApplicationsUri(insertToFolder), values);

        if (result != null) {
            // The second path segment is taken as the id, so segments [x, 42] give 42; a null
            // result leaves the id unchanged.
            folderInfo.id = Integer.parseInt(result.getPathSegments().get(1));
        }
    }
}
