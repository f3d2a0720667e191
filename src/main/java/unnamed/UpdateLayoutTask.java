/*
 * Background update of the row at a URI, with no selection; LauncherDb.writeItemLocation posts it
 * with container, position and folder_position values.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

class UpdateLayoutTask implements Runnable {
    private final ContentValues values;
    private final ContentResolver resolver;
    private final Uri uri;

    UpdateLayoutTask(final ContentResolver resolver, final Uri uri, final ContentValues values) {
        this.resolver = resolver;
        this.uri = uri;
        this.values = values;
    }

    @Override
    public void run() {
        resolver.update(uri, values, null, null);
    }
}
