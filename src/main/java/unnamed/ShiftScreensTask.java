/*
 * Renumbers desktop screens from a given index onward by one, in the background, for inserting or
 * removing a page.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

class ShiftScreensTask implements Runnable {
    private final boolean shiftRightIfNull;
    private final ContentValues values;
    private final ContentResolver resolver;
    private final Uri uri;
    private final int screen;

    ShiftScreensTask(final ContentValues values, final boolean shiftRightIfNull, final ContentResolver resolver, final Uri uri, final int screen) {
        this.values = values;
        this.shiftRightIfNull = shiftRightIfNull;
        this.resolver = resolver;
        this.uri = uri;
        this.screen = screen;
    }

    @Override
    public void run() {
        // Example: at screen 2 with shiftRightIfNull true, desktop rows on screens 2, 3 and 4
        // become 3, 4 and 5; false moves them down by one instead.
        values.put(shiftRightIfNull ? "increase_column" : "decrease_column", "screen");
        resolver.update(uri, values, "screen >= " + screen + " and container = -100", null);
    }
}
