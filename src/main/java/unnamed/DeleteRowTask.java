/*
 * Runnable posted to BackgroundExecutor that deletes the rows the URI addresses, with no
 * selection, off the caller's thread.
 */
package unnamed;

import android.content.ContentResolver;
import android.net.Uri;

class DeleteRowTask implements Runnable {
    private final ContentResolver resolver;
    private final Uri uri;

    DeleteRowTask(final ContentResolver resolver, final Uri uri) {
        this.resolver = resolver;
        this.uri = uri;
    }

    @Override
    public void run() {
        resolver.delete(uri, null, null);
    }
}
