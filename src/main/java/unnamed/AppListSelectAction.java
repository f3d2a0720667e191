/*
 * Menu action that opens the multiple-app picker for the drawer's hidden apps. It gathers the
 * intent of each entry in the drawer model's hidden app list, attaches them under
 * intent_existing_intent with target type 6, and starts the picker for a result with request code
 * 20.
 */
package unnamed;

import android.content.Intent;

import com.melmeren.launcher.component.choiceapps.AppListExMultiple;
import com.melmeren.launcher.drawer.DrawerAppsView;

import java.util.ArrayList;
import java.util.List;

public class AppListSelectAction implements MenuItemFilter {

    final DrawerAppsView view;

    public AppListSelectAction(DrawerAppsView view) {
        this.view = view;
    }

    public boolean accept(MenuEntry menuEntry) {
        List<ItemValues> hiddenApps = DrawerAppsView.getLauncher(this.view).getDrawerModel().hiddenApps;
        List<Intent> existingIntents = new ArrayList(hiddenApps.size());
        for (ItemValues item : hiddenApps) {
            existingIntents.add(item.intent);
        }
        Intent intent = new Intent(this.view.getContext(), AppListExMultiple.class);
        intent.putExtra("intent_target_type", 6);
        // The cast holds because existingIntents was created as an ArrayList.
        intent.putParcelableArrayListExtra("intent_existing_intent", (ArrayList) existingIntents);
        DrawerAppsView.getLauncher(this.view).startActivityForResult(intent, 20);
        return true;
    }
}
