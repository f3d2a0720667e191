/*
 * On cancel of the sort dialog, dismisses it and clears the view's stored sort dialog reference,
 * so the view no longer holds it.
 */
package unnamed;

import android.content.DialogInterface;

import com.melmeren.launcher.drawer.DrawerAppsView;

public class DrawerSortCancelListener implements DialogInterface.OnCancelListener {
    final DrawerAppsView owner;

    public DrawerSortCancelListener(DrawerAppsView owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        DrawerAppsView.setSortDialog(owner, null);
    }
}
