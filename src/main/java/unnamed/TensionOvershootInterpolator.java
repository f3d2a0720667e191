/*
 * Overshoot easing with a settable tension. The curve (t-1)^2((tension+1)(t-1)+tension)+1 passes 1
 * before settling when tension is positive. setMode does nothing.
 */
package unnamed;

public class TensionOvershootInterpolator extends TunableInterpolator {
    private float tension = 1.3f;

    @Override
    public void setMode(int mode) {
    }

    @Override
    public void setFactor(int tension) {
        // A factor of 2 gives 0.65; zero or a negative factor gives 1.3.
        this.tension = tension > 0 ? 1.3f / tension : 1.3f;
    }

    @Override
    public void reset() {
        // Tension 0 leaves (t-1)^3+1, which reaches 1 without overshooting.
        this.tension = 0;
    }

    @Override
    public float getInterpolation(float t) {
        t -= 1.0f;
        return t * t * ((tension + 1) * t + tension) + 1.0f;
    }
}
