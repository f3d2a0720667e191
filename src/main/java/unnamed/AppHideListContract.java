/*
 * Builds content URIs for the apphidelist path under the launcher settings authority. Each URI
 * carries a notify query flag. The two collection URIs are parsed once and then reused.
 */
package unnamed;

import android.net.Uri;
import android.provider.BaseColumns;

public final class AppHideListContract implements BaseColumns {
    private static final Uri notifyOnChangeUri = Uri.parse(
            "content://com.melmeren.launcher.settings/apphidelist?notify=true");
    private static final Uri noNotifyUri = Uri.parse(
            "content://com.melmeren.launcher.settings/apphidelist?notify=false");

    public static Uri getAppHideListUri(boolean notify) {
        return notify ? notifyOnChangeUri : noNotifyUri;
    }

    /**
     * Parses a new URI on each call. For example, id 7 with notify false gives
     * .../apphidelist/7?notify=false.
     */
    public static Uri getAppHideListItemUri(long appHideListId, boolean notify) {
        return Uri.parse("content://com.melmeren.launcher.settings/apphidelist/" + appHideListId + "?notify=" + notify);
    }
}
