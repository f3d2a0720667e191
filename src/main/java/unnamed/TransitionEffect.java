/*
 * Base for page transition effects: each subclass supplies drawChild and applyTransformation and
 * reports whether it is transparent, fullscreen and visible, while id, index, key and title
 * identify it. The two drawWithEffect helpers draw one child through a CanvasDrawer under an
 * optional matrix and alpha, pairing every save with a restore so the canvas state does not carry
 * over to the next child. shouldUseFallback runs its device checks once per process and shares the
 * answer among all effects.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;

public abstract class TransitionEffect {
    /**
     * Static, so shared by every effect; stays null until the first shouldUseFallback call.
     */
    private static Boolean fallbackCache = null;

    public final int id, index;
    public final String key, title;

    public TransitionEffect(final int id, final int index, final String key, final String title) {
        this.id = id;
        this.index = index;
        this.key = key;
        this.title = title;
    }

    /**
     * Reports no overlay by default; subclasses override this to report one.
     */
    public boolean hasOverlay() {
        return false;
    }

    /**
     * Empty hooks for when the effect is chosen or replaced; libMode is only passed through to
     * overrides.
     */
    public void onSelected(boolean libMode) {}

    public void onDeselected(boolean libMode) {}

    /**
     * Returns a boxed Boolean, so an implementation can return null as well as true or false, and
     * callers have to check for null before unboxing.
     */
    public abstract Boolean drawChild(ViewGroup parent, Canvas canvas, View child, long drawingTime, CanvasDrawer drawer, float transformAlpha, int dragFrameX, float dragPercent, int canvasOffsetY, boolean isTouched);

    public abstract boolean applyTransformation(ViewGroup parent, View child, Transformation transformation, float dragPercent, int dragFrameX, int canvasOffsetY, boolean isTouched);

    public abstract boolean isTransparent();

    public abstract boolean isFullscreen();

    public abstract boolean isVisible();

    @Override
    public String toString() {
        // e.g. id 3, key "cube" and title "Cube" give "id: 3  key: cube  title: Cube", with two
        // spaces between parts.
        return "id: " + id + "  key: " + key + "  title: " + title;
    }

    // Рисует child с заданной матрицей и прозрачностью.
    protected boolean drawWithEffect(final Canvas canvas, final View child, final long drawingTime, final PaintFlagsDrawFilter drawFilter, final Matrix transformation, final float transformAlpha, final CanvasDrawer drawer) {
        // Сохраняем и перемещаем canvas
        canvas.save();
        // Moving the origin to the child's corner first makes the matrix apply in the child's own
        // coordinates.
        canvas.translate(child.getLeft(), child.getTop());

        // Приводит в действие DrawFilter только при наличии одной страницы.
        if (LauncherPreferences.getScreenCount(child.getContext()) == 1)
            canvas.setDrawFilter(drawFilter);

        // Применяет предоставленную матрицу
        if (transformation != null)
            canvas.concat(transformation);

        // Слой с прозрачностью.
        if (transformAlpha < 1f)
            canvas.saveLayerAlpha(0f, 0f, child.getRight() - child.getLeft(), child.getBottom() - child.getTop(), (int)(255 * transformAlpha), Canvas.CLIP_TO_LAYER_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG);

        // Возвращает начало координат к позиции вью
        canvas.translate(-child.getLeft(), -child.getTop());

        // Рисует
        final boolean more = drawer.drawContent(canvas, child, drawingTime);

        // восстанавливает слой прозрачности, если был создан
        if (transformAlpha < 1f)
            canvas.restore();

        // восстанавливает matrix
        canvas.restore();

        // Returns the drawer's result unchanged; the layer and matrix saves above have both been
        // restored by this point.
        return more;
    }

    /**
     * Same as the draw-filter form, but the child is drawn through a layer painted with paint
     * (null: no layer unless transformAlpha is below 1).
     */
    protected boolean drawWithEffect(final Canvas canvas, final View child, final long drawingTime, final Paint paint, final Matrix transformation, final float transformAlpha, final CanvasDrawer drawer) {
        // Unlike the draw-filter form, no draw filter is set and the screen count is not read.
        canvas.save();
        canvas.translate(child.getLeft(), child.getTop());
        if (transformation != null)
            canvas.concat(transformation);
        // Layer bounds are the child's size in its own coordinates, after the matrix.
        final int width = child.getRight() - child.getLeft();
        final int height = child.getBottom() - child.getTop();
        // Remembered so that exactly one extra restore matches the layer opened below.
        final boolean layer = paint != null || transformAlpha < 1f;
        if (paint != null) {
            // The paint's alpha is scaled only for the saveLayer call and then put back, so the
            // paint is left as found; e.g. alpha 200 with transformAlpha 0.5 gives a layer alpha
            // of 100.
            final int savedAlpha = paint.getAlpha();
            // Math.min keeps a transformAlpha above 1 from raising the paint's own alpha.
            paint.setAlpha((int) (savedAlpha * Math.min(1f, transformAlpha)));
            canvas.saveLayer(0f, 0f, width, height, paint);
            paint.setAlpha(savedAlpha);
        } else if (transformAlpha < 1f) {
            // e.g. transformAlpha 0.4 gives layer alpha 102, since 255·0.4 is truncated to an int.
            canvas.saveLayerAlpha(0f, 0f, width, height, (int) (255 * transformAlpha));
        }
        // Undoes the translate, so drawContent works in parent coordinates while the matrix stays
        // applied around the child's corner.
        canvas.translate(-child.getLeft(), -child.getTop());
        final boolean more = drawer.drawContent(canvas, child, drawingTime);
        if (layer)
            canvas.restore();
        canvas.restore();
        return more;
    }

    // Результат проверки устройства кэшируется.
    protected boolean shouldUseFallback() {
        // Filled on the first call with true if any of the three device checks is true; later
        // calls return that stored answer without checking again.
        if (fallbackCache == null)
            fallbackCache = DeviceInfo.isSlowDevice() || DeviceInfo.isLowMemoryDevice() || DeviceInfo.isLegacyDevice();
        return fallbackCache;
    }
}
