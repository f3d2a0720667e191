/*
 * Sort dialog click handler: saves the drawer settings, sets the apps grid's order from the chosen
 * list position as mapped by convertSortIndex, then dismisses the dialog and clears the view's
 * reference to it.
 */
package unnamed;

import android.content.DialogInterface;

import com.melmeren.launcher.drawer.DrawerAppsView;

public class DrawerSortClickListener implements DialogInterface.OnClickListener {
    final DrawerAppsView owner;

    public DrawerSortClickListener(DrawerAppsView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int position) {
        DrawerAppsView.getLauncher(owner).getDrawerSettings().save(owner.getContext());
        owner.getAppsGrid().setOrderType(DrawerAppsView.convertSortIndex(owner, position));
        dialog.dismiss();
        DrawerAppsView.setSortDialog(owner, null);
    }
}
