package unnamed;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * URI of the lock-screen provider's pic table.
 */
public final class PicContract implements BaseColumns {
    public static final Uri CONTENT_URI = Uri.parse(
            "content://com.melmeren.launcher.screenlock.base.provider/pic");
}
