/*
 * Pulls each item toward the center of its parent and then on along the paging axis.
 * applyTransformation only shifts a child by offset. drawChild builds a translate-and-scale matrix
 * in the shared TransformCache.matrix and hands it to drawWithEffect. Up to |radio| 0.5 the child
 * moves to the parent's center and multi-cell items shrink; after that it travels further along
 * the paging axis while its size and cross-axis offset return.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;

final class IconCollectionTransformation extends TransitionEffect {
    IconCollectionTransformation() {
        super(16, 8, "pref_key_transformation_icon_collection",
                "@string/transformation_type_icon_collection");
    }

    @Override
    public boolean applyTransformation(ViewGroup parent, View child, Transformation transformation,
                                       float radio, int offset, int overshoot, boolean horizontal) {

        final Matrix matrix = transformation.getMatrix();
        // A zero offset leaves the matrix as it was; otherwise the shift is along x when
        // horizontal is true and along y otherwise.
        if (offset != 0) {
            if (horizontal) {
                matrix.postTranslate(offset, 0);
            } else {
                matrix.postTranslate(0, offset);
            }
        }

        transformation.setTransformationType(Transformation.TYPE_MATRIX);
        return true;
    }

    @Override
    public Boolean drawChild(ViewGroup group, Canvas canvas, View child, long drawingTime,
                             CanvasDrawer drawer, float radio, int pageIndex, float pivotX, int pivotY,
                             boolean horizontal) {

        int parentWidth = group.getMeasuredWidth();
        int parentHeight = group.getMeasuredHeight();
        int childWidth = child.getMeasuredWidth();
        int childHeight = child.getMeasuredHeight();
        // TransformCache.matrix is a static shared across calls, so it is reset before this
        // child's transform is built on it.
        TransformCache.matrix.reset();
        Matrix matrix = TransformCache.matrix;
        ItemInfo info = (ItemInfo) child.getTag();

        float parentCenterX = (parentWidth / 2f + group.getLeft());
        float parentCenterY = (parentHeight / 2f + group.getTop());
        float childCenterX = (childWidth / 2f + child.getLeft());
        float childCenterY = (childHeight / 2f + child.getTop());

        // This is the offset that brings the child's center onto the parent's center; info.screen
        // times the parent size is then taken off along the paging axis, e.g. screen 2 at width
        // 1080 subtracts 2160 from x.
        float x = parentCenterX - childCenterX;
        float y = parentCenterY - childCenterY;

        if (horizontal) {
            x -= parentWidth * info.screen;
        } else {
            y -= parentHeight * info.screen;
        }

        // Items spanning several cells shrink to 1 over their largest span (span 3 gives 0.333); 0
        // marks single-cell items, which are not scaled.
        float scaleFactor;
        if (info.spanX > 1 || info.spanY > 1) {
            float maxSpan = Math.max(info.spanX, info.spanY);
            scaleFactor = 1.0f / (maxSpan);
        } else {
            scaleFactor = 0.0f;
        }

        if (Math.abs(radio) <= 0.5) {
            // from child to page
            float pivotXOffset = 0f;
            float pivotYOffset = 0f;

            if (scaleFactor != 0) {
                // Scale falls from 1 at radio 0 to scaleFactor at |radio| 0.5 (span 2 at |radio|
                // 0.25 gives 0.75); the half-size preTranslate and the half-size offset added
                // below make it pivot on the child's center.
                float scale = 1 + (scaleFactor - 1) * (Math.abs(radio) * 2);
                matrix.preScale(scale, scale);
                pivotXOffset += childWidth / 2f;
                pivotYOffset += childHeight / 2f;
                matrix.preTranslate(-childWidth / 2f, -childHeight / 2f);
            }

            y *= (Math.abs(radio) * 2);
            x *= (Math.abs(radio) * 2);

            matrix.postTranslate(x + pivotXOffset, y + pivotYOffset);

        } else {
            float pivotXOffset = 0f;
            float pivotYOffset = 0f;
            // from page to child
            if (scaleFactor != 0) {
                // Mirror of the first half: scale climbs back from scaleFactor at |radio| 0.5 to 1
                // at |radio| 1.
                float scale = 1 + (scaleFactor - 1) * ((1 - Math.abs(radio)) * 2);
                matrix.preScale(scale, scale);
                pivotXOffset += childWidth / 2f;
                pivotYOffset += childHeight / 2f;
                matrix.preTranslate(-childWidth / 2f, -childHeight / 2f);
            }
            // When horizontal, y falls to 0 by |radio| 1 while x grows to twice the center offset
            // (|radio| 0.75 gives factors 0.5 and 1.5); vertical swaps the two.
            if (horizontal) {
                y *= (2 - 2*Math.abs(radio));
                x = x * (Math.abs(radio) *2);
            } else {
                y = y * (Math.abs(radio) *2);
                x *= (2 - 2*Math.abs(radio));
            }
            matrix.postTranslate(x + pivotXOffset, y + pivotYOffset);
        }

        // usesShadow returns false here, so drawWithEffect gets a null paint and full alpha.
        Paint paint = usesShadow() ? TransformCache.shadowPaint : null;
        return drawWithEffect(canvas, child, drawingTime,
                paint, matrix, 1.0f, drawer);
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public boolean isFullscreen() {
        return true;
    }

    @Override
    public boolean isTransparent() {
        return false;
    }

    public boolean usesShadow(){
        return false;
    }
}
