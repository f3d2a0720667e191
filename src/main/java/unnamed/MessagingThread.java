package unnamed;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.melmeren.launcher.screens.dockbar.WorkspaceDockbar;

/**
 * Counts the unread text messages in the inbox, for a dock slot holding a messaging shortcut, and
 * hands the count to the dock's DropHandler. Without the SMS provider (no permission, none
 * installed) the count is 0.
 */
public class MessagingThread extends Thread {

    private static final Uri INBOX = Uri.parse("content://sms/inbox");

    private final WorkspaceDockbar dockbar;
    private final ImageView view;

    public MessagingThread(WorkspaceDockbar dockbar, ImageView view) {
        this.dockbar = dockbar;
        this.view = view;
    }

    @Override
    public void run() {
        int count = countUnread(dockbar.getContext());
        WorkspaceDockbar.getDropHandler(dockbar).obtainMessage(0, count, 0, view).sendToTarget();
    }

    private static int countUnread(Context context) {
        return DialerThread.countRows(context, INBOX, "read=?", new String[] { "0" });
    }
}
