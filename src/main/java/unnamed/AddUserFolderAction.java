/*
 * Menu action that opens the AddUserExFolder screen from the app drawer, passing target type 1,
 * and asks the drawer's launcher to start that screen for a result.
 */
package unnamed;

import android.content.Intent;

import com.melmeren.launcher.component.choiceapps.AddUserExFolder;
import com.melmeren.launcher.drawer.DrawerAppsView;

public class AddUserFolderAction implements MenuItemFilter {

    final DrawerAppsView view;

    public AddUserFolderAction(DrawerAppsView view) {
        this.view = view;
    }

    public boolean accept(MenuEntry menuEntry) {
        Intent intent = new Intent(this.view.getContext(), AddUserExFolder.class);
        intent.putExtra("intent_target_type", 1);
        // The result comes back tagged with request code 21.
        DrawerAppsView.getLauncher(this.view).startActivityForResult(intent, 21);
        return true;
    }
}
