/*
 * Runs when a workspace wait completes during a drag. It records the cell the pointer was over as
 * the workspace's target cell, then searches for a drop cell near the drag's pixel start for an
 * item hSpan by vSpan cells in size. If the search finds a cell with both coordinates
 * non-negative, drop mode switches to 2 and the preview is shown there; otherwise the layout's
 * preview is reverted.
 */
package unnamed;

import android.view.View;

import com.melmeren.launcher.screens.Workspace;
import com.melmeren.launcher.screens.WorkspaceCellLayout;

public class CellPlacementCallback implements WorkspaceCallback {
    final Workspace workspace;
    private WorkspaceCellLayout cellLayout;
    private int[] cellPosition;
    private float[] startPosition;
    private int spanX;
    private int spanY;
    private int hSpan;
    private int vSpan;
    private View view;

    public CellPlacementCallback(Workspace workspace, WorkspaceCellLayout cellLayout, int[] cellPosition, float[] startPosition, int spanX, int spanY, int hSpan, int vSpan, View view) {
        this.workspace = workspace;
        this.cellLayout = cellLayout;
        this.cellPosition = cellPosition;
        this.startPosition = startPosition;
        this.spanX = spanX;
        this.spanY = spanY;
        this.hSpan = hSpan;
        this.vSpan = vSpan;
        this.view = view;
    }

    @Override
    public void onComplete(Debouncer debouncer) {
    Workspace.setTargetCellX(this.workspace, this.cellPosition[0]);
    Workspace.setTargetCellY(this.workspace, this.cellPosition[1]);
    // The target cell is stored before this search, so the workspace keeps the cell first asked
    // for even when the found cell differs. The pixel coordinates are truncated to int.
    this.cellPosition = this.cellLayout.findDropCell((int)this.startPosition[0], (int)this.startPosition[1], this.spanX, this.spanY, this.hSpan, this.vSpan, this.view, this.cellPosition, null, 0);
    // A negative coordinate means no usable cell was found.
    if (this.cellPosition[0] >= 0 && this.cellPosition[1] >= 0) {
      Workspace.setDropMode(this.workspace, 2);
      Workspace.showCellPreview(this.workspace, this.cellLayout, this.cellPosition, this.hSpan, this.vSpan);
    } else {
      this.cellLayout.revertDropPreview();
    }
    }
}
