/*
 * Groups a cell origin and span with a map from child views to their CellPosition and a dirty
 * flag, all tied to one WorkspaceCellLayout.
 */
package unnamed;

import android.view.View;

import com.melmeren.launcher.screens.WorkspaceCellLayout;

import java.util.HashMap;

public class CellLayoutState {
    final WorkspaceCellLayout layout;
    public int cellX;
    public int cellY;
    public int spanX;
    public int spanY;
    public HashMap<View, CellPosition> childInfos;
    public boolean dirty;

    private CellLayoutState(WorkspaceCellLayout layout) {
        this.layout = layout;
        this.childInfos = new HashMap<>();
        this.dirty = false;
    }

    public CellLayoutState(WorkspaceCellLayout layout, CellLayoutState cellState) {
        this(layout);
    }

    /**
     * Number of cells covered; for example, a 2 by 3 span gives 6.
     */
    public int getSpanArea() {
        return spanX * spanY;
    }
}
