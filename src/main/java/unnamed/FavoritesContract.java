/*
 * Builds content URIs for the favorites path with a notify query flag. The two collection URIs are
 * parsed once. Per-item URIs are built fresh on each call from the entry id.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

public final class FavoritesContract implements ApplicationsColumns {
    private static final Uri notifyOnChangeUri = Uri.parse(
            "content://com.melmeren.launcher.settings/favorites?notify=true");
    private static final Uri noNotifyUri = Uri.parse(
            "content://com.melmeren.launcher.settings/favorites?notify=false");

    public static Uri getFavoritesUri(
            Context context,
            boolean notify) {
        return notify ? notifyOnChangeUri : noNotifyUri;
    }

    /**
     * For example, favoriteEntryId 3 with notify false gives .../favorites/3?notify=false. The
     * result comes from string concatenation alone.
     */
    public static Uri getFavoriteUri(
            Context context,
            long favoriteEntryId,
            boolean notify) {
        return Uri.parse("content://com.melmeren.launcher.settings/favorites/" + favoriteEntryId + "?notify=" + notify);
    }
}
