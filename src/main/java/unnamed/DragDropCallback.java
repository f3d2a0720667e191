/*
 * Runs when a workspace wait completes while a drag is over a cell. It sets drag state 8 and makes
 * the view at that cell the open folder when that view implements OnVisibilityListener. In that
 * case the folder is told it is visible and drop mode becomes 1.
 */
package unnamed;

import android.view.View;

import com.melmeren.launcher.screens.Workspace;
import com.melmeren.launcher.screens.WorkspaceCellLayout;
import com.melmeren.launcher.ui.dragdrop.DragView;

public class DragDropCallback implements WorkspaceCallback {
    final Workspace workspace;
    private WorkspaceCellLayout cellLayout;
    private int[] cellPosition;
    private DragView dragView;

    public DragDropCallback(Workspace workspace, WorkspaceCellLayout cellLayout, int[] cellPosition, DragView dragView) {
        this.workspace = workspace;
        this.cellLayout = cellLayout;
        this.cellPosition = cellPosition;
        this.dragView = dragView;
    }

    @Override
    public void onComplete(Debouncer debouncer) {
        // The cell coordinates come from the array given at construction; an empty cell gives
        // null, which also leaves no folder open.
        View view = this.cellLayout.getChildAtCell(this.cellPosition[0], this.cellPosition[1]);
        Workspace.setDragState(this.workspace, 8);
        // A view of another type leaves no folder open.
        Workspace.setOpenFolder(this.workspace, view instanceof OnVisibilityListener ? (OnVisibilityListener)view : null);
        if ((view instanceof OnVisibilityListener))
        {
            Workspace.getOpenFolderView(this.workspace).onVisibilityChanged(true);
            Workspace.setDropMode(this.workspace, 1);
        }
    }
}
