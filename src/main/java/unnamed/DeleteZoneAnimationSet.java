package unnamed;

import android.view.animation.AnimationSet;

/**
 * Show/hide animation of the delete zone. The parts share the set's interpolator and move the
 * zone through its matrix only, so sliding it never triggers a relayout of the drag layer.
 */
public class DeleteZoneAnimationSet extends AnimationSet {

    public DeleteZoneAnimationSet() {
        super(true);
    }

    @Override
    public boolean willChangeBounds() {
        return false;
    }
}
