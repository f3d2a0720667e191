package unnamed;

import android.content.DialogInterface;

import com.melmeren.launcher.screens.dockbar.WorkspaceDockbar;

/**
 * Choices of the dock slot's edit dialog: 0 pick an app, 1 pick a system shortcut, 2 restore the
 * slot's default shortcut.
 */
public class EditDialogListener implements DialogInterface.OnClickListener {

    private final WorkspaceDockbar dockbar;

    public EditDialogListener(WorkspaceDockbar dockbar) {
        this.dockbar = dockbar;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case 0:
            WorkspaceDockbar.openAppPicker(dockbar);
            break;
        case 1:
            WorkspaceDockbar.openShortcutPicker(dockbar);
            break;
        case 2:
            WorkspaceDockbar.restoreDefaultHotseat(dockbar);
            break;
        }
    }
}
