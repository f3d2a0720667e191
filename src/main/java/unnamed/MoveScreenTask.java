/*
 * Moves every desktop row from one screen to another and slides the screens in between by one, all
 * in the background. A parking value keeps rows from two screens from ever sharing a screen number
 * during the move.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

class MoveScreenTask implements Runnable {
    private final int toScreen;
    private final int fromScreen;
    private final ContentValues values;
    private final ContentResolver resolver;
    private final Uri uri;

    MoveScreenTask(final ContentValues values, final ContentResolver resolver, final Uri uri, final int fromScreen, final int toScreen) {
        this.values = values;
        this.resolver = resolver;
        this.uri = uri;
        this.fromScreen = fromScreen;
        this.toScreen = toScreen;
    }

    @Override
    public void run() {
        // Move the items from the old page to a temp screen
        values.put("screen", Integer.MIN_VALUE);
        // Integer.MIN_VALUE is the parking screen; the final selection matches it by its literal
        // value, -2147483648.
        resolver.update(uri, values, "screen = " + fromScreen + " and container = -100",
                null);

        // Shift the in between screens
        if (fromScreen < toScreen) {
            // Example moving 1 to 3: screen 1 parks, 2 becomes 1, 3 becomes 2, and the parked rows
            // become 3; ascending order means each target screen has just been emptied.
            for (int i = fromScreen + 1; i <= toScreen; i++) {
                values.put("screen", i - 1);
                resolver.update(uri, values, "screen = " + i + " and container = -100", null);
            }
        } else if (fromScreen > toScreen) {
            // Moving backward walks downward instead; from 3 to 1, screen 2 becomes 3 and screen 1
            // becomes 2.
            for (int i = fromScreen - 1; i >= toScreen; i--) {
                values.put("screen", i + 1);
                resolver.update(uri, values, "screen = " + i + " and container = -100", null);
            }
        }

        // Move the items from the temp screen to the new page
        values.put("screen", toScreen);
        // The shared values object has been reused for every update; each put replaced the screen
        // entry.
        resolver.update(uri, values, "screen = -2147483648 and container = -100", null);
    }
}
