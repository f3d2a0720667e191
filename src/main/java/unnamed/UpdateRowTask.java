/*
 * Background update of a favorites row at a URI, with no selection; LauncherDb.saveItemAsync posts
 * it with container, cell and screen values.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

class UpdateRowTask implements Runnable {
    private final ContentValues values;
    private final ContentResolver resolver;
    private final Uri uri;

    UpdateRowTask(final ContentResolver resolver, final Uri uri, final ContentValues values) {
        this.resolver = resolver;
        this.uri = uri;
        this.values = values;
    }

    @Override
    public void run() {
        resolver.update(uri, values, null, null);
    }
}
