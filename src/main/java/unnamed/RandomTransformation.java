/*
 * A transition effect with no transformation of its own: applyTransformation returns false,
 * drawChild returns null, and all three flags return false.
 */
package unnamed;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;

final class RandomTransformation extends TransitionEffect {

    RandomTransformation() {
        super(1, -1,
                "pref_key_transformation_random", "@string/transformation_type_random");
    }

    @Override
    public boolean applyTransformation(ViewGroup parent, View child, Transformation transformation,
                                       float radio, int offset, int extraOffset, boolean horizontal) {
        return false;
    }

    /**
     * Returns null without touching the canvas or calling drawWithEffect.
     */
    @Override
    public Boolean drawChild(ViewGroup parent, Canvas canvas, View child, long drawingTime,
                             CanvasDrawer drawer, float pageX, int pageHeight, float px, int py,
                             boolean isVertical) {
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
