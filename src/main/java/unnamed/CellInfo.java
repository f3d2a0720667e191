package unnamed;

import android.view.ContextMenu;
import android.view.View;

/**
 * Context menu info for a cell: the view in it and its grid place, with -1 meaning no place.
 */
public final class CellInfo implements ContextMenu.ContextMenuInfo {

    /**
     * The view in the cell.
     */
    public View view = null;

    /**
     * X coordinate of the view in the layout.
     */
    public int x = -1;
    /**
     * Y coordinate of the view in the layout.
     */
    public int y = -1;

    public int rank;

    public int screen;

    public boolean selected;

    public int spanX, spanY;

    @Override
    public String toString() {
        return "Cell[view=" + (view == null ? "null" : view.getClass()) + ", x=" + x + ", y=" + y + "]";
    }

    public View getView() {
        return view;
    }
}
