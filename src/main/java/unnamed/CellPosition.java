/*
 * Plain mutable record of a child's cell origin and span within one WorkspaceCellLayout; it is the
 * value type of CellLayoutState.childInfos.
 */
package unnamed;

import com.melmeren.launcher.screens.WorkspaceCellLayout;

public class CellPosition {
    final WorkspaceCellLayout layout;
    public int cellX;
    public int cellY;
    public int spanX;
    public int spanY;

    public CellPosition(WorkspaceCellLayout cellLayout, int cellX, int cellY, int spanX, int spanY) {
        this.layout = cellLayout;
        this.cellX = cellX;
        this.cellY = cellY;
        this.spanX = spanX;
        this.spanY = spanY;
    }
}
