package unnamed;

import android.content.Context;

import com.melmeren.launcher.screens.dockbar.WorkspaceDockbar;

/**
 * Stores a folder that a drop has just made in the dock (from a drawer folder): the folder's row
 * in the dock container if it has none yet, then a row for each item with the folder as its
 * container. Runs on the background executor.
 */
public class FolderSaveTask implements Runnable {

    private final WorkspaceDockbar dockbar;
    private final HomeFolderInfo folder;

    public FolderSaveTask(WorkspaceDockbar dockbar, HomeFolderInfo folder) {
        this.dockbar = dockbar;
        this.folder = folder;
    }

    @Override
    public void run() {
        Context context = dockbar.getContext();
        if (folder.id == -1L) {
            LauncherDb.saveItem(context, folder, -101L, 0, folder.cellX, 0, false);
        }
        for (Object item : folder.getItems()) {
            if (item instanceof ItemInfo) {
                LauncherDb.addOrMoveItem(context, (ItemInfo) item, folder.id);
            }
        }
    }
}
