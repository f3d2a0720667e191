package unnamed;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry of the page transition effects and the drawing objects they share (all effects draw
 * on the UI thread, one child at a time, so one camera, matrix and paint serve them all).
 * Effects are found by their id (what a workspace draws with) or by their index (the value the
 * transformation preferences store).
 */
public class TransformCache {

    public static final Camera camera = new Camera();
    public static final Matrix matrix = new Matrix();
    /** Paints an effect's page through a layer that darkens it a little. */
    public static final Paint shadowPaint = new Paint();

    private static final List<TransitionEffect> effects = new ArrayList<TransitionEffect>();

    static {
        shadowPaint.setAntiAlias(true);
        shadowPaint.setFilterBitmap(true);
        shadowPaint.setColorFilter(new android.graphics.PorterDuffColorFilter(0x40000000,
                android.graphics.PorterDuff.Mode.SRC_ATOP));
        effects.add(new RandomTransformation());
        effects.add(new RotateTransformation());
        effects.add(new PageSlideDownTransformation());
        effects.add(new IconCollectionTransformation());
        effects.add(new RollAwayTransformation());
        effects.add(new SnakeTransformation());
    }

    /**
     * Null for an unknown id (0 = plain sliding, no effect).
     */
    public static TransitionEffect getEffect(int id) {
        for (TransitionEffect effect : effects) {
            if (effect.id == id) {
                return effect;
            }
        }
        return null;
    }

    /**
     * Null for an index no effect has.
     */
    public static TransitionEffect get(int key) {
        for (TransitionEffect effect : effects) {
            if (effect.index == key) {
                return effect;
            }
        }
        return null;
    }
}
