/*
 * Drives the end of the refresh button's spin. At each repeat it records the time and stops the
 * animation once the button no longer counts as rotating. At the end it restores the refresh icon
 * and posts the queued runnables.
 */
package unnamed;

import android.view.animation.Animation;

import net.melmeren.launcher.widget.clockweather.components.AbsIntegrateWeatherRefreshButton;

public class RefreshAnimationListener implements Animation.AnimationListener {
	final AbsIntegrateWeatherRefreshButton refreshButton;

	public RefreshAnimationListener(AbsIntegrateWeatherRefreshButton button) {
		this.refreshButton = button;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		AbsIntegrateWeatherRefreshButton.setRotateStartTime(this.refreshButton, System.currentTimeMillis());
		if (!AbsIntegrateWeatherRefreshButton.isRotatingState(this.refreshButton)) {
			this.refreshButton.clearAnimation();
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		this.refreshButton.setImageResource(DrawableRes.clockweather_refresh);
		// The size is read once, so entries are taken from the front in queue order and posted to
		// run later on the view's thread.
		int runSize = AbsIntegrateWeatherRefreshButton.getPendingRunnables(this.refreshButton).size();
		for (int i = 0; i < runSize; ++i) {
			Runnable r = (Runnable) AbsIntegrateWeatherRefreshButton.getPendingRunnables(this.refreshButton).remove(0);
			this.refreshButton.post(r);
		}
	}
}
