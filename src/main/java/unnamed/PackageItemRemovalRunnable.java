/*
 * Removes from one cell layout every shortcut and app widget whose package is in a given set, and
 * prunes matching items from folders. Each child's tag decides how it is handled. Shortcuts
 * resolve a package from their intent, folders prune themselves and refresh the open folder, and
 * widgets look up their provider. Matching items are removed through the launcher and deleted from
 * the database during the walk. Their views are only collected then, and are taken out of the
 * layout afterwards, with drop targets unregistered, followed by a single layout pass.
 */
package unnamed;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.view.View;

import com.melmeren.launcher.CellLayout;
import com.melmeren.launcher.features.folder.UserFolder;
import com.melmeren.launcher.screens.Workspace;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class PackageItemRemovalRunnable implements Runnable {
    final Workspace workspace;
    private final CellLayout cellLayout;
    /**
     * Package names stored as strings; the set is raw-typed, so each entry is cast on read.
     */
    private final HashSet packages;
    private final AppWidgetManager widgetManager;

    public PackageItemRemovalRunnable(Workspace workspace, CellLayout cellLayout, HashSet packages, AppWidgetManager widgetManager) {
        this.workspace = workspace;
        this.cellLayout = cellLayout;
        this.packages = packages;
        this.widgetManager = widgetManager;
    }

    @Override
    public void run() {
        // Views are gathered here and removed from the layout only after the walk finishes.
        ArrayList removedViews = new ArrayList();
        removedViews.clear();
        int i = this.cellLayout.getChildCount();
        // Walked from the end: Launcher.removeItem takes a view off the layout during the walk,
        // which shifts only the children already seen.
        for (int j = i - 1; j >= 0; j--) {
            View child = this.cellLayout.getChildAt(j);
            Object tag = child.getTag();

            // A custom shortcut action gets its package from the plugin registry's descriptor
            // code, and a MAIN intent uses its component's package. Any other action, or a missing
            // component or descriptor, leaves the name null, and the shortcut is kept.
            if ((tag instanceof HomeShortcutInfo)) {
                String packageName = null;
                HomeShortcutInfo shortcutInfo = (HomeShortcutInfo) tag;
                Intent intent = shortcutInfo.intent;

                if ("net.melmeren.launcher.custom_shortcut_action".equals(intent.getAction())) {
                    PluginDescriptor descriptor = PluginRegistry.getByIntent(workspace.getContext(), intent);
                    if (descriptor != null) {
                        packageName = descriptor.getCode();
                    }
                } else if ("android.intent.action.MAIN".equals(intent.getAction())) {
                    packageName = intent.getComponent() == null ? null : intent.getComponent().getPackageName();
                }

                if (packageName != null) {
                    Iterator iterator = this.packages.iterator();
                    // A HashSet holds each name once, so at most one entry matches and a child is
                    // added to removedViews at most once.
                    while (iterator.hasNext()) {
                        if (!((String) iterator.next()).equals(packageName)) {
                            continue;
                        }
                        Workspace.getLauncher(this.workspace).removeItem(shortcutInfo);
                        LauncherDb.deleteItem(Workspace.getLauncher(this.workspace), shortcutInfo);
                        removedViews.add(child);
                    }
                }
                continue;
            }
            if ((tag instanceof HomeFolderInfo)) {
                HomeFolderInfo folderInfo = (HomeFolderInfo) tag;
                // Folder views themselves stay; only their contents change. When anything was
                // removed, the currently open folder is refreshed, whether or not it is this one.
                if (!folderInfo.removeByPackages(this.workspace.getContext(), this.packages)) continue;
                UserFolder userFolder = this.workspace.getOpenFolder();
                if (userFolder == null) continue;
                userFolder.refreshContent();
                continue;
            }

            if (!(tag instanceof AppWidgetInfo)) continue;
            AppWidgetInfo appWidgetInfo = (AppWidgetInfo) tag;
            // A widget whose provider info is missing is left in place.
            AppWidgetProviderInfo providerInfo = this.widgetManager.getAppWidgetInfo(appWidgetInfo.widgetId);
            if (providerInfo == null) continue;
            Iterator iterator2 = this.packages.iterator();
            while (iterator2.hasNext()) {
                if (!((String) iterator2.next()).equals(providerInfo.provider.getPackageName()))
                    continue;
                Workspace.getLauncher(this.workspace).removeAppWidget(appWidgetInfo);
                LauncherDb.deleteItem(Workspace.getLauncher(this.workspace), appWidgetInfo);
                removedViews.add(child);
            }
        }

        int k = removedViews.size();
        for (int l = 0; l < k; l++) {
            View removed = (View) removedViews.get(l);

            this.cellLayout.removeViewInLayout(removed);
            // Removed views that also act as drop targets must be taken off the drag controller
            // too.
            if (!(removed instanceof DragTarget)) continue;
            Workspace.getDragController(this.workspace).removeDropTarget((DragTarget) removed);
        }

        // One layout and redraw pass covers all removals; none runs when nothing matched.
        if (k > 0) {
            this.cellLayout.requestLayout();
            this.cellLayout.invalidate();
        }
    }
}
