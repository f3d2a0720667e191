/*
 * Fades a page and slides it by a fraction of its own size: applyTransformation sets alpha and a
 * translation together, while drawChild returns null without drawing.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;

final class PageSlideDownTransformation extends TransitionEffect {

    PageSlideDownTransformation() {
        super(9, 6, "pref_key_transformation_page_slide_down",
                "@string/transformation_type_page_slide_down");
    }

    @Override
    public boolean applyTransformation(ViewGroup parent, View child, Transformation transformation, float pageX,
                                       int pageHeight, int overshoot, boolean vertical) {

        int ch = child.getMeasuredWidth();
        int cw = child.getMeasuredHeight();

        final Matrix matrix = transformation.getMatrix();

        // Alpha falls linearly with distance from rest, e.g. pageX -0.3 gives 0.7 and |pageX| 1
        // gives 0.
        transformation.setAlpha(1 - Math.abs(pageX));

        // ch holds the measured width and cw the measured height; when vertical, pageHeight shifts
        // x and cw*|pageX| shifts y, otherwise ch*|pageX| shifts x and pageHeight shifts y.
        if (vertical) {
            matrix.postTranslate(pageHeight, cw * Math.abs(pageX));
        } else {
            matrix.postTranslate(ch *  Math.abs(pageX), pageHeight);
        }

        // TYPE_BOTH makes both the alpha and the matrix take effect.
        transformation.setTransformationType(Transformation.TYPE_BOTH);

        return true;
    }

    @Override
    public Boolean drawChild(ViewGroup parent, Canvas canvas, View child, long drawingTime,
                             CanvasDrawer drawer, float radio, int pageIndex, float px, int py,
                             boolean vertical) {
        return null;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public boolean isFullscreen() {
        return false;
    }

    @Override
    public boolean isTransparent() {
        return false;
    }
}
