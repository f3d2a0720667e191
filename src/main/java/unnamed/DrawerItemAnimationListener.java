package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.melmeren.launcher.drawer.apps.DrawerApps;

/**
 * Ends the 400 ms shift of a drawer icon to its new cell: the view's layout params were already
 * moved, so clearing the animation and redrawing leaves it in place.
 */
public class DrawerItemAnimationListener implements Animation.AnimationListener {
    final DrawerApps owner;
    private final View view;

    public DrawerItemAnimationListener(DrawerApps owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.clearAnimation();
        view.invalidate();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
