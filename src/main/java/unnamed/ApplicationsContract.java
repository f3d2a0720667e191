/*
 * Builds content URIs for the applications path, tagged with a notify query flag. The collection
 * URIs are parsed once and shared.
 */
package unnamed;

import android.net.Uri;

public final class ApplicationsContract implements ApplicationsColumns {
    private static final Uri notifyOnChangeUri = Uri.parse(
            "content://com.melmeren.launcher.settings/applications?notify=true");
    private static final Uri noNotifyUri = Uri.parse(
            "content://com.melmeren.launcher.settings/applications?notify=false");

    public static Uri getApplicationsUri(boolean notify) {
        return notify ? notifyOnChangeUri : noNotifyUri;
    }

    /**
     * Parses a new URI on each call. For example, id 12 with notify true gives
     * .../applications/12?notify=true.
     */
    public static Uri getApplicationUri(long applicationsEntryId, boolean notify) {
        return Uri.parse("content://com.melmeren.launcher.settings/applications/" + applicationsEntryId + "?notify=" + notify);
    }
}
