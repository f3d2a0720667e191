/*
 * Animation listener tied to one DeleteZone: when the animation finishes it turns off the
 * launcher's drag padding, and it skips that step while the zone has no launcher.
 */
package unnamed;

import android.view.animation.Animation;

import com.melmeren.launcher.screens.DeleteZone;

public class DeleteZoneAnimationListener implements Animation.AnimationListener
{
    final DeleteZone zone;

    public DeleteZoneAnimationListener(DeleteZone zone)
    {
        this.zone = zone;
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        if (DeleteZone.getLauncher(zone) != null) {
            DeleteZone.getLauncher(zone).setDragPadding(false);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }
}
