package unnamed;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Press feedback: a press dims the view, the release brings it back. Both keep their end state.
 */
public class FadeAnimations {

    private static final float PRESSED_ALPHA = 0.6f;

    public static Animation forPress(boolean pressed) {
        final AlphaAnimation animation = pressed
                ? new AlphaAnimation(1.0f, PRESSED_ALPHA)
                : new AlphaAnimation(PRESSED_ALPHA, 1.0f);
        animation.setDuration(pressed ? 100 : 200);
        animation.setFillAfter(pressed);
        return animation;
    }
}
