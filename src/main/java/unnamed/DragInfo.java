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

    /**
     * Set while a drop target flies the drag view to its place; the drag controller then leaves
     * the view on screen until the target hands it back with setDragView.
     */
    public boolean animating;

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
        animating = false;
    }

    @Override
    public String toString() {
        return "x: " + x + ", y: " + y + ", xOffset: " + xOffset + ", yOffset: " + yOffset;
    }
}
