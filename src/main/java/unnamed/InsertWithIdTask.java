/*
 * Background insert into the hide list that writes the new row id into widgetInfo.itemId once the
 * insert returns.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

class InsertWithIdTask implements Runnable {
    private final ContentValues values;
    private final boolean insertToFolder;
    private final ContentResolver resolver;
    private final ItemValues widgetInfo;

    InsertWithIdTask(final ContentResolver resolver, final boolean insertToFolder, final ContentValues values, final ItemValues widgetInfo) {
        this.resolver = resolver;
        this.insertToFolder = insertToFolder;
        this.values = values;
        this.widgetInfo = widgetInfo;
    }

    @Override
    public void run() {
        // insertToFolder carries the notify flag from LauncherDb.saveAppWidget and picks the
        // hide-list URI variant.
        final Uri result = resolver.insert(AppHideListContract.getAppHideListUri(insertToFolder), values);

        if (result != null) {
            // The id is parsed from the second path segment of the returned URI and is written on
            // the background thread, after the caller has moved on.
            widgetInfo.itemId = Integer.parseInt(result.getPathSegments().get(1));
        }
    }
}
