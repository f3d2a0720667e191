/*
 * Places a page's items on a circle around the parent's center and rolls them there.
 * applyTransformation turns the whole child by up to 90 degrees once |pageX| passes 0.5 and shifts
 * it along one axis. drawChild ranks each item by cell position, gives it an angle on a circle of
 * radius 1.25 cell heights, and builds a scale, rotate and translate matrix in the shared
 * TransformCache.matrix for drawWithEffect. Up to |radio| 0.5 items move and spin toward the
 * circle; beyond that they sit at their full circle position.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;

import com.melmeren.launcher.CellLayout;

final class RollAwayTransformation extends TransitionEffect {

    RollAwayTransformation() {
        super(18, 9, "pref_key_transformation_roll_away", "@string/transformation_type_roll_away");
    }

    @Override
    public boolean applyTransformation(ViewGroup parent, View child, Transformation transformation,
                                       float pageX, int pageHeight, int overshoot, boolean vertical) {

        int ch = child.getMeasuredWidth();
        int cw = child.getMeasuredHeight();

        final Matrix matrix = transformation.getMatrix();

        // Only the outer halves rotate: pageX -0.75 gives weight -0.5 and -45 degrees, pageX 1
        // gives 90, anything strictly between -0.5 and 0.5 stays unrotated. ch is the measured
        // width and cw the height, so the pivot is the child's center.
        if (pageX <= -0.5f) {
            float circleWeight = (pageX + 0.5f) * 2;
            float degrees = 90;
            matrix.postRotate(degrees * circleWeight, ch / 2.0f, cw / 2.0f);

        } else if (pageX >= 0.5f) {
            float circleWeight = (pageX - 0.5f) * 2;
            float degrees = 90;
            matrix.postRotate(degrees * circleWeight, ch / 2.0f, cw / 2.0f);
        }

        // When vertical is true the shift is along x, otherwise along y.
        if (pageHeight != 0) {
            if (vertical) {
                matrix.postTranslate(pageHeight, 0);
            } else {
                matrix.postTranslate(0, pageHeight);
            }
        }
        transformation.setTransformationType(Transformation.TYPE_MATRIX);
        return true;
    }

    @Override
    public Boolean drawChild(ViewGroup parent, Canvas canvas, View child, long drawingTime,
                             CanvasDrawer drawer, float radio, int pageIndex, float px, int py,
                             boolean vertical) {

        ItemInfo lp = (ItemInfo) child.getTag();
        int childCount = parent.getChildCount();
        // With no children there is no circle to divide, so nothing is drawn.
        if (childCount == 0){
            return null;
        }

        int ch = child.getMeasuredWidth();
        int cw = child.getMeasuredHeight();

        int W = parent.getMeasuredWidth();
        int H = parent.getMeasuredHeight();


        TransformCache.matrix.reset();
        Matrix matrix = TransformCache.matrix;

        // Get current child X and Y, so we can make relative movements in the axis for that
        // indicated child.
        int currentX;
        int currentY;

        currentX = lp.cellX;
        currentY = lp.cellY;

        // Ranks this child in row-major order among children tagged with ItemInfo; each one on an
        // earlier row, or earlier in the same row, adds one. Untagged children still count in
        // childCount, which sets the angle spacing.
        int childIndexInLayout = 0;
        for (int i = 0; i < childCount; i++){
            View c = parent.getChildAt(i);
            if (c.getTag() instanceof ItemInfo) {
                int cx = ((ItemInfo) c.getTag()).cellX;
                int cy = ((ItemInfo) c.getTag()).cellY;
                if (cy < currentY)
                    childIndexInLayout++;
                else if (cy == currentY && cx < currentX)
                    childIndexInLayout++;
            }
        }

        // Position of this child on a circle; "0" angle is to the east and the Y axis points down.
        float angle = (360f / childCount) * childIndexInLayout;

        // E.g. 8 children and rank 3 give an angle of 135 degrees.
        float radius = (((CellLayout) parent).getCellHeight() * 1.25f);

        // finalAngle sets the rotation applied below; for signed radio of 0.5 or more both angles
        // gain another 90 degrees and angle is wrapped below 360, while radio -0.7 keeps 90 +
        // angle.
        float finalAngle = 90 + angle;
        if (radio >= 0.5f) {
            finalAngle = 90 + finalAngle;
            angle = 90 + angle;
            if (angle >= 360f) {
                angle -= 360f;
            }
        }

        float scaleFactor;
        if (lp.spanX > 1 || lp.spanY > 1) {
            float maxSpan = Math.max(lp.spanX, lp.spanY);
            scaleFactor = 1.0f / (maxSpan);
        } else {
            scaleFactor = 0.0f;
        }

        float parentCenterX = (W / 2f + parent.getLeft());
        float parentCenterY = (H / 2f + parent.getTop());
        float childCenterX = (ch / 2f + child.getLeft());
        float childCenterY = (cw / 2f + child.getTop());

        float x = parentCenterX - childCenterX;
        float y = parentCenterY - childCenterY;

        // Folding the angle leaves cos and sin unchanged, so x gains radius*cos(angle) and y loses
        // radius*sin(angle); with y pointing down, angle 90 puts the child one radius above the
        // parent's center.
        x = (float) (radius * Math.cos((angle <= 180 ? angle : 360 - angle) * Math.PI / 180)) + x;
        y = y - (float) (radius * Math.sin((angle <= 180 ? angle : angle - 360) * Math.PI / 180));

        if (vertical){
            x -= lp.screen * W;
        } else {
            y -= lp.screen * H;
        }

        // Multi-cell items reach their 1/max-span scale by |radio| 0.25 (span 2 at radio 0.125
        // gives 0.75) and hold it; the translations around postScale center the scale on the
        // child.
        if (Math.abs(radio) <= 0.5) {
            if (scaleFactor != 0) {
                float scale = scaleFactor;
                if (Math.abs(radio) <= 0.25){
                    scale = 1 + (scaleFactor - 1)*(Math.abs(radio) * 4);
                }
                matrix.postTranslate(-ch / 2f, -cw / 2f);
                matrix.postScale(scale, scale);
                matrix.postTranslate(ch / 2f, cw / 2f);
            }
            // Rotation and the move to the circle grow with 2|radio|, reaching -finalAngle and the
            // full offset at |radio| 0.5.
            matrix.postRotate(finalAngle * (-Math.abs(radio) * 2), ch / 2f, cw / 2f);
            x *= (Math.abs(radio) * 2);
            y *= (Math.abs(radio) * 2);
            matrix.postTranslate(x, y);
        } else {
            // from page to child
            if (scaleFactor != 0) {
                float scale = scaleFactor;
                matrix.postTranslate(-ch / 2f, -cw / 2f);
                matrix.postScale(scale, scale);
                matrix.postTranslate(ch / 2f, cw / 2f);
            }
            // Past |radio| 0.5 the full scale, rotation and circle offset apply unchanged.
            matrix.postRotate(-finalAngle, ch / 2f, cw / 2f);
            matrix.postTranslate(x, y);
        }

        // usesShadow returns true here, so drawWithEffect gets TransformCache.shadowPaint.
        Paint paint = usesShadow() ? TransformCache.shadowPaint : null;
        return drawWithEffect(canvas, child, drawingTime,
                paint, matrix, 1.0f, drawer);
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    public boolean usesShadow() {
        return true;
    }

    @Override
    public boolean isFullscreen() {
        return true;
    }

    @Override
    public boolean isTransparent() {
        return false;
    }
}
