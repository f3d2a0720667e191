package unnamed;

import android.view.animation.Animation;

import com.melmeren.launcher.screens.screenedit.ScreenEditView;

/**
 * End of the tab underline's slide: the panel caches its drawing, so the cache is rebuilt with
 * the underline at the new tab.
 */
public class TabAnimationListener implements Animation.AnimationListener {

    private final ScreenEditView view;

    public TabAnimationListener(ScreenEditView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.destroyDrawingCache();
        view.invalidate();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
