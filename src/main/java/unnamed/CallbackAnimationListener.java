package unnamed;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hands the end of an animation to an AnimationCallback, with the animated view.
 */
public class CallbackAnimationListener implements Animation.AnimationListener {

    private final View view;
    private final AnimationCallback callback;

    public CallbackAnimationListener(View view, AnimationCallback callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (callback != null) {
            callback.onEnd(view);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
