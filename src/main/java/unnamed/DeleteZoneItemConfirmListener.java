package unnamed;

import android.content.DialogInterface;

import com.melmeren.launcher.screens.DeleteZone;

/**
 * Confirms deleting a home folder along with its contents.
 */
public class DeleteZoneItemConfirmListener implements DialogInterface.OnClickListener
{
    final DeleteZone zone;

    private final HomeFolderInfo shortcut;

    public DeleteZoneItemConfirmListener(DeleteZone zone, HomeFolderInfo shortcut)
    {
        this.zone = zone;
        this.shortcut = shortcut;
    }

    @Override
    public void onClick(DialogInterface dialog, int button)
    {
        if (button == DialogInterface.BUTTON_POSITIVE)
        {
            // Items inside the folder are removed from the database before the folder itself.
            LauncherDb.deleteItemsInContainer(DeleteZone.getLauncher(zone), shortcut);
            DeleteZone.getLauncher(zone).deleteFolder(shortcut, false, false);
        } else{
            // The workspace took the folder's view off its page when the drop was accepted; the
            // kept folder gets it back.
            DeleteZone.getLauncher(zone).getWorkspace().addItem(shortcut);
            dialog.dismiss();
        }
    }
}
