/*
 * Dialog click handler that, on the positive button, asks the launcher behind DrawerApps to remove
 * the target drawer folder; any other button only dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.melmeren.launcher.drawer.apps.DrawerApps;

public class DrawerAppsConfirmListener implements DialogInterface.OnClickListener {
    final DrawerApps apps;
    private final DrawerFolderInfo target;

    public DrawerAppsConfirmListener(DrawerApps apps, DrawerFolderInfo target) {
        this.apps = apps;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE)
            DrawerApps.getLauncher(apps).removeFolder(target);
        else
            dialog.dismiss();
    }
}
