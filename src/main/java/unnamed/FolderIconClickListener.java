/*
 * Dialog click handler for a user folder icon: the positive button updates the icon from the given
 * folder callbacks through UserFolderIcon.updateFromInfo, and any other button only dismisses the
 * dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.melmeren.launcher.apps.components.workspace.UserFolderIcon;

public class FolderIconClickListener implements DialogInterface.OnClickListener {
    final UserFolderIcon icon;
    private final FolderCallbacks folderInfo;

    public FolderIconClickListener(UserFolderIcon icon, FolderCallbacks folderInfo) {
        this.icon = icon;
        this.folderInfo = folderInfo;
    }

    @Override
    public void onClick(DialogInterface i, int whichButton) {
        if (whichButton == DialogInterface.BUTTON_POSITIVE)
            UserFolderIcon.updateFromInfo(icon, folderInfo);
        else
            i.dismiss();
    }
}
