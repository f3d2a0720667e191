package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.widget.ImageView;

import com.melmeren.launcher.screens.dockbar.WorkspaceDockbar;

/**
 * Counts the missed calls not yet seen, for a dock slot holding a dial shortcut, and hands the
 * count to the dock's DropHandler. Without the call log (no permission, no provider) the count is
 * 0.
 */
public class DialerThread extends Thread {

    private final WorkspaceDockbar dockbar;
    private final ImageView view;

    public DialerThread(WorkspaceDockbar dockbar, ImageView view) {
        this.dockbar = dockbar;
        this.view = view;
    }

    @Override
    public void run() {
        int count = countMissedCalls(dockbar.getContext());
        WorkspaceDockbar.getDropHandler(dockbar).obtainMessage(0, count, 0, view).sendToTarget();
    }

    private static int countMissedCalls(Context context) {
        return countRows(context, CallLog.Calls.CONTENT_URI, CallLog.Calls.TYPE + "=? AND " + CallLog.Calls.NEW + "=?",
                new String[] { String.valueOf(CallLog.Calls.MISSED_TYPE), "1" });
    }

    /** Rows of a provider that match; 0 when the provider can't be read. */
    static int countRows(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[] { "_id" }, selection, args, null);
            return cursor == null ? 0 : cursor.getCount();
        } catch (RuntimeException e) {
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
