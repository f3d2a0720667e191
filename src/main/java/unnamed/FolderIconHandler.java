/*
 * Handler for a user folder icon that, on message 1, opens the icon's folder unless that same
 * folder is already open, and closes any other open folder first.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.melmeren.launcher.apps.components.workspace.UserFolderIcon;
import com.melmeren.launcher.features.folder.UserFolder;

public class FolderIconHandler extends Handler {
    final UserFolderIcon icon;

    public FolderIconHandler(UserFolderIcon icon) {
        this.icon = icon;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                // Drops any further queued message 1, so repeated posts lead to a single open.
                UserFolderIcon.getHandler(icon).removeMessages(1);

                // Verify if an open folder has the same info as our folder icon's info
                UserFolder openFolder = null;
                if (icon.info instanceof HomeFolderInfo)
                    openFolder = icon.launcher.getWorkspace().getOpenFolder();
                else if (icon.info instanceof DrawerFolderInfo)
                    openFolder = icon.launcher.getDrawerView().getApps().getOpenFolder();

                // Identity check: when the open folder already shows this icon's info nothing
                // happens. Info that is neither a home nor a drawer folder leaves openFolder null,
                // so the folder is always shown.
                if (openFolder == null || openFolder.getFolderInfo() != icon.info) {
                    if (openFolder != null)
                        openFolder.dismissFolder();

                    icon.collapse();
                    icon.launcher.showFolder(icon.info, 2);
                }
                break;
            }
        }
    }
}
