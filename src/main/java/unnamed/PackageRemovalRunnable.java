/*
 * Removes from one cell layout every plugin widget that belongs to a single package, and strips
 * that package's items from folders. The loop visits children in index order. Folders prune
 * themselves and refresh the open folder. Plugin widgets whose intent targets the package are
 * removed through the launcher and the database, and their views are queued. After the walk, the
 * queued views leave the layout, drop targets are unregistered, and one layout pass runs if
 * anything was removed.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.melmeren.launcher.CellLayout;
import com.melmeren.launcher.features.folder.UserFolder;
import com.melmeren.launcher.screens.Workspace;

import java.util.ArrayList;

public class PackageRemovalRunnable implements Runnable {
    final Workspace workspace;
    private final CellLayout cellLayout;
    private final String packageName;

    public PackageRemovalRunnable(Workspace workspace, CellLayout cellLayout, String packageName) {
        this.workspace = workspace;
        this.cellLayout = cellLayout;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        ArrayList removedViews = new ArrayList();
        removedViews.clear();
        int count = this.cellLayout.getChildCount();
        UserFolder userFolder = null;
        int i = 0;
        View v;
        while (true)
        {
            // Reached once every child has been visited; this branch removes the queued views and
            // is the method's only exit.
            if (i >= count)
            {
                int j = removedViews.size();
                for (int k = 0; ; k++)
                {
                    if (k >= j)
                    {
                        if (j > 0)
                        {
                            this.cellLayout.requestLayout();
                            this.cellLayout.invalidate();
                        }
                        return;
                    }
                    v = (View)removedViews.get(k);
                    this.cellLayout.removeViewInLayout(v);
                    if ((v instanceof DragTarget)) {
                        Workspace.getDragController(workspace).removeDropTarget((DragTarget)v);
                    }
                }
            }
            v = this.cellLayout.getChildAt(i);
            Object tag = v.getTag();
            if ((tag instanceof HomeFolderInfo))
            {
                HomeFolderInfo folderInfo = (HomeFolderInfo)tag;
                // A true result means something was removed from the folder; the currently open
                // folder is then refreshed, whichever folder that is.
                if (folderInfo.removeByPackage(this.workspace.getContext(), this.packageName))
                {
                    userFolder = this.workspace.getOpenFolder();
                    if (userFolder != null) {
                        userFolder.refreshContent();
                    }
                }
            }
            else if ((tag instanceof WidgetViewInfo))
            {
                WidgetViewInfo viewInfo = (WidgetViewInfo)tag;
                Intent intent = viewInfo.intent;
                // Both the plugin check and the intent's package must match; a plugin intent for
                // another package is left alone.
                if ((WidgetItemBase.isPluginIntent(this.workspace.getContext(), viewInfo.type, intent)) && (this.packageName.equals(intent.getPackage())))
                {
                    Workspace.getLauncher(this.workspace).removeWidget(viewInfo);
                    LauncherDb.deleteItem(Workspace.getLauncher(this.workspace), viewInfo);
                    removedViews.add(v);
                }
            }
            // The index runs up to the child count read before the walk began.
            i += 1;
        }
    }
}
