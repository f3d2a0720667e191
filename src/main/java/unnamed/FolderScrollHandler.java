/*
 * Throttles scrolling of a folder's grid. Message 0 scrolls up one row, and message 1 scrolls so
 * that the last visible row is kept near the grid's bottom. Each scroll then locks scrolling until
 * a message 2 arrives 1200 later.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.melmeren.launcher.features.folder.UserFolder;

public class FolderScrollHandler extends Handler {
    
    final UserFolder folder;
    boolean canScroll;

    public FolderScrollHandler(UserFolder folderIn) {
        this.canScroll = true;
        folder = folderIn;
    }

    public void handleMessage(Message msg) {

        if (this.canScroll) {
            this.canScroll = false;
            // Also drops queued messages with the same code.
            removeMessages(msg.what);
            int offset;
            if (msg.what == 0) {
                offset = UserFolder.contentGridOf(folder).getFirstVisiblePosition() - UserFolder.columnCountOf(folder) * 1;
                UserFolder.contentGridOf(folder).setSelection(offset);
            } else if (msg.what == 1) {
                // With 4 columns, 5 lines and a last visible position of 39, the selection becomes
                // 39 − 4 × 3 = 27.
                offset = UserFolder.contentGridOf(folder).getLastVisiblePosition() - UserFolder.columnCountOf(folder) * (UserFolder.lineCountOf(folder) - 2);
                UserFolder.contentGridOf(folder).setSelection(offset);
            }

            sendEmptyMessageDelayed(2, 1200);
        }

        if (msg.what == 2) {
            this.canScroll = true;
        }

    }

}
