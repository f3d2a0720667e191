/*
 * Eases an animation in one of two ways chosen by setMode. Mode 0 averages an overshoot curve with
 * tension 0 and a decelerate curve. The overshoot curve at tension 0 is (t-1)^3+1, so it never
 * passes 1. Any other mode uses accelerate-decelerate. setFactor and reset do nothing.
 */
package unnamed;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

public class ModeSwitchInterpolator extends TunableInterpolator {
    private int mode = 0;
    private final OvershootInterpolator overshoot = new OvershootInterpolator(0);
    private final DecelerateInterpolator decelerate = new DecelerateInterpolator();
    private final AccelerateDecelerateInterpolator accelDecelerate = new AccelerateDecelerateInterpolator();

    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void setFactor(int factor) {
    }

    @Override
    public void reset() {
    }

    @Override
    public float getInterpolation(float input) {
        // Worked value: at input 0.5, mode 0 gives (0.875 + 0.75) / 2 = 0.8125.
        return mode == 0 ? (overshoot.getInterpolation(input) + decelerate.getInterpolation(input)) / 2 : accelDecelerate.getInterpolation(input);
    }
}
