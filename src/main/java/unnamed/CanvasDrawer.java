/*
 * Callback that draws one view onto a canvas at a given drawing time.
 */
package unnamed;

import android.graphics.Canvas;
import android.view.View;

public interface CanvasDrawer {
    boolean drawContent(Canvas canvas, View view, long time);
}
