/*
 * Drop-target contract: acceptance check, enter, exit, end and drop callbacks during a drag, plus
 * the hit-rect, left/top and screen-location queries used to find the target.
 */
package unnamed;

import android.graphics.PointF;
import android.graphics.Rect;

public interface DragTarget {

    void handleDrop(DragInfo info, DragTarget targetView);

    boolean acceptDrag(DragInfo info);

    void onDragEnter(DragInfo info);

    void onDragExit(DragInfo info);

    void onDragEnd(DragInfo info);

    void startDrag(DragInfo info, int totalX, int totalY, PointF relativePos);

    void getHitRect(Rect bounds);

    int getLeft();

    int getTop();

    void getLocationOnScreen(int[] coords);
}
