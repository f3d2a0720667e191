/*
 * Dialog button handler for deleting a drawer folder: the positive button asks the zone's launcher
 * to remove the folder, and any other button only dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.melmeren.launcher.screens.DeleteZone;

public class DeleteZoneConfirmListener implements DialogInterface.OnClickListener
{
    final DeleteZone zone;

    private final DrawerFolderInfo item;

    public DeleteZoneConfirmListener(DeleteZone zone, DrawerFolderInfo item)
    {
        this.zone = zone;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int button)
    {
        if (button == DialogInterface.BUTTON_POSITIVE)
        {
            DeleteZone.getLauncher(zone).removeAppFolder(item);
        } else{
            dialog.dismiss();
        }
    }
}
