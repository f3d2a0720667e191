/*
 * Turns each page about its vertical axis using the shared TransformCache.camera.
 * applyTransformation sends positive radio to rotateIn and negative radio, shifted into 0 to 1, to
 * rotateOut, then moves the result along x. Both helpers overwrite the given matrix with the
 * camera's, so the translation must come after them. drawChild returns null.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;

final class RotateTransformation extends TransitionEffect {
    RotateTransformation() {
        super(8, 5, "pref_key_transformation_rotate", "@string/transformation_type_rotate");
    }

    @Override
    public boolean applyTransformation(ViewGroup parent, View child, Transformation transformation,
                                       float radio, int pageWidth, int overshoot, boolean vertical) {
        int cw = child.getMeasuredWidth();
        int ch = child.getMeasuredHeight();
        final Matrix matrix = transformation.getMatrix();

        // At rest no transformation is reported.
        if (radio == 0.0f) {
            return false;
        }

        if (radio > 0){
            rotateIn(radio, cw, ch, matrix);
        } else {
            // Adding 1 maps radio -0.25 to 0.75, which rotateOut turns into +45 degrees, the
            // mirror of the -45 rotateIn gives for 0.25.
            rotateOut(radio + 1.0f, cw, ch, matrix);
        }
        // The shift is along x whatever vertical holds: a fraction of the child's width plus
        // pageWidth.
        matrix.postTranslate(cw * radio + pageWidth, 0);
        transformation.setTransformationType(Transformation.TYPE_MATRIX);
        return true;
    }

    public void rotateIn(float radio, int cw, int ch, Matrix matrix){

        Log.d("XXXXX", "radio " + radio);

        // Past halfway the page is edge-on at 90 degrees; save and restore keep this call's
        // rotation off the shared camera.
        if (radio > 0.5f) {
            TransformCache.camera.save();
            TransformCache.camera.rotateY(90f);
            TransformCache.camera.getMatrix(matrix);
            TransformCache.camera.restore();
        } else {
            TransformCache.camera.save();
            // E.g. radio 0.25 gives -45 degrees and a z shift of 0.375 widths; the half-size
            // translations before and after make the turn pivot on the child's center.
            float rotateBy = -180f * radio;
            TransformCache.camera.translate(0, 0, (cw * radio * 1.5f));
            TransformCache.camera.rotateY(rotateBy);
            TransformCache.camera.getMatrix(matrix);
            TransformCache.camera.restore();
            matrix.preTranslate((-cw) / 2, (-ch) / 2);
            matrix.postTranslate((cw) / 2, (ch) / 2);
        }

    }

    public void rotateOut(float radio, int cw, int ch, Matrix matrix){
        // Mirror of rotateIn: below 0.5 the page is edge-on, above it the angle 180*(1-radio) and
        // the depth both shrink to 0 as radio reaches 1.
        if (radio < 0.5f) {
            TransformCache.camera.save();
            TransformCache.camera.rotateY(90f);
            TransformCache.camera.getMatrix(matrix);
            TransformCache.camera.restore();
        } else {
            TransformCache.camera.save();
            float rotateBy = 180f * (1.0f - radio);
            TransformCache.camera.translate(0, 0, (cw * (1 - radio) * 1.5f));
            TransformCache.camera.rotateY(rotateBy);
            TransformCache.camera.getMatrix(matrix);
            TransformCache.camera.restore();
            matrix.preTranslate((-cw) / 2, (-ch) / 2);
            matrix.postTranslate((cw) / 2, (ch) / 2);
        }
    }

    @Override
    public Boolean drawChild(ViewGroup parent, Canvas canvas, View child, long drawingTime,
                             CanvasDrawer drawer, float radio, int pageIndex, float px, int py,
                             boolean vertical) {

       return null;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public boolean isFullscreen() {
        return false;
    }

    @Override
    public boolean isTransparent() {
        return true;
    }
}
