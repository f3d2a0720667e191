/*
 * Deletes one desktop screen's items in the background, including the contents of folders that sit
 * on that screen.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashSet;
import java.util.Set;

class DeleteScreenTask implements Runnable {
    private final ContentResolver resolver;
    private final Uri uri;
    private final int screen;

    DeleteScreenTask(final ContentResolver resolver, final Uri uri, final int screen) {
        this.resolver = resolver;
        this.uri = uri;
        this.screen = screen;
    }

    @Override
    public void run() {
        // Query for the set of folders that are on this screen
        final Cursor c = resolver.query(uri, new String[] { "_id" }, "screen = " + screen + " and container = -100 and itemType = 2", null, null);

        // If the query returns null, folder contents are left alone and only the screen's own rows
        // are deleted below.
        if (c != null) {
            final Set<Long> folderIds = new HashSet<Long>();

            try {
                while (c.moveToNext()) {
                    folderIds.add(c.getLong(0));
                }
            } finally {
                c.close();
            }

            // The folder ids are collected before any delete because the final delete removes the
            // folder rows themselves; folders 7 and 9, for example, give "container in (7,9)".
            if (!folderIds.isEmpty()) {
                // Delete all items contained in those folders
                resolver.delete(uri, "container in (" + StringUtils2.join(folderIds, ",") + ")", null);
            }
        }
        // Delete all items on this screen
        resolver.delete(uri, "screen = " + screen + " and container = -100", null);
    }
}
