package unnamed;

import com.melmeren.launcher.ui.dragdrop.DragView;

/**
 * Mutable state for one drag. Coordinates and offsets start at -1, meaning not yet set, and
 * nothing is accepted initially.
 */
public class DragInfo {

    public int x;
    public int y;

    public int xOffset;
    public int yOffset;

    public boolean accepted;
    public DragView dragView;

    public Object dragObject;
    public DropHighlightTarget dropTarget;

    public boolean flagged;

    public DragInfo() {
        x = -1;
        y = -1;

        xOffset = -1;
        yOffset = -1;

        accepted = false;
        dragView = null;

        dragObject = null;
        dropTarget = null;

        flagged = false;
    }

    @Override
    public String toString() {
        return "x: " + x + ", y: " + y + ", xOffset: " + xOffset + ", yOffset: " + yOffset;
    }
}
