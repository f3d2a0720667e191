/*
 * Per-frame fade callback that carries a dragged view onto the delete zone. Each update moves the
 * drag view along a straight line from its start offset and fades the zone's drag paint by the
 * progress v. The end callback removes the drag view and then completes the drop with the stored
 * target and tag.
 */
package unnamed;

import com.melmeren.launcher.screens.DeleteZone;
import com.melmeren.launcher.ui.dragdrop.DragView;

public class DeleteZoneDragAnimation implements FadeListener
{
    final DeleteZone zone;

    private final DropHighlightTarget endAction;
    private final DragView dragView;
    private final Object tag;
    private final float startX;
    private final float deltaX;
    private final float startY;
    private final float deltaY;

    public DeleteZoneDragAnimation(DeleteZone zone, DragView dragView, float dragOffsetX, float dragDeltaX,
                                   float dragOffsetY, float dragDeltaY, DropHighlightTarget endAction, Object tag)
    {
        this.zone = zone;
        this.dragView = dragView;
        startX = dragOffsetX;
        deltaX = dragDeltaX;
        startY = dragOffsetY;
        deltaY = dragDeltaY;
        this.endAction = endAction;
        this.tag = tag;
    }

    @Override
    public void onUpdate(float v, float scaleXVal)
    {
        // Alpha falls with the square of the remaining progress: v = 0.5 gives 255 * 0.25 = 63.75,
        // truncated to 63, and v = 1 gives 0.
        double invertNormalizedVal = 1 - v;
        DeleteZone.getDragPaint(zone).setAlpha((int) (255 * (invertNormalizedVal * invertNormalizedVal)));

        final float startX = this.startX;
        final float deltaX = this.deltaX;
        final float startY = this.startY;
        final float deltaY = this.deltaY;

        // Linear interpolation from the start offset: with startX 100, deltaX 40 and v = 0.25, x =
        // 110.
        dragView.setLayoutPosition((int) (startX + (deltaX * v)), (int) (startY + (deltaY * v)));
        dragView.invalidate();
    }

    @Override
    public void onStart()
    {

    }

    @Override
    public void onCancel()
    {

    }

    @Override
    public void onEnd()
    {
        //Remove the dragView, we're done with it!
        DeleteZone.getDragController(zone).removeDragView(dragView);
        // The drag view is detached first, then the stored target and tag are handed to the zone
        // to finish the drop.
        DeleteZone.dropItem(zone, endAction, tag);
    }
}
