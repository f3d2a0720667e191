/*
 * Runnable that deletes the rows addressed by one URI with no selection; LauncherDb posts it to
 * remove a hide-list entry without blocking.
 */
package unnamed;

import android.content.ContentResolver;
import android.net.Uri;

class DeleteUriTask implements Runnable {
    private final ContentResolver resolver;
    private final Uri uri;

    DeleteUriTask(final ContentResolver resolver, final Uri uri) {
        this.resolver = resolver;
        this.uri = uri;
    }

    @Override
    public void run() {
        resolver.delete(uri, null, null);
    }
}
