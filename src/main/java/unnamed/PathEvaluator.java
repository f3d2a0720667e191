package unnamed;

import android.graphics.Path;
import android.graphics.PathMeasure;

/**
 * Gives the point at a fraction (0..1) of the length of a path. The path starts empty, which
 * puts every point at the origin.
 */
public class PathEvaluator {

    private final Path path = new Path();
    private final PathMeasure measure = new PathMeasure();
    private final float[] tangent = new float[2];

    public void evaluate(float fraction, float[] out) {
        measure.setPath(path, false);
        final float length = measure.getLength();
        if (length <= 0f) {
            out[0] = 0f;
            out[1] = 0f;
            return;
        }
        final float clamped = Math.max(0f, Math.min(1f, fraction));
        measure.getPosTan(length * clamped, out, tangent);
    }
}
