/*
 * Carries a finished condition update and its three flags so it can run later; ConditionCallback
 * queues it on the refresh button. run fetches the button's callback at run time and calls
 * onUpdateFinished with the same values, in the order ConditionCallback received them.
 */
package unnamed;

import net.melmeren.launcher.widget.clockweather.bean.WeatherCondition;
import net.melmeren.launcher.widget.clockweather.components.AbsIntegrateWeatherRefreshButton;

class DeferredConditionUpdate implements Runnable {
	final ConditionCallback owner;
	private final WeatherCondition condition;
	private final boolean force;
	private final int retries;
	private final boolean silent;

	DeferredConditionUpdate(ConditionCallback callback, WeatherCondition condition, boolean force,
	                        int retries, boolean silent) {
		this.owner = callback;
		this.condition = condition;
		this.force = force;
		this.retries = retries;
		this.silent = silent;
	}

	@Override
	public void run() {
		AbsIntegrateWeatherRefreshButton.getCallback(this.owner.refreshButton).onUpdateFinished(this.condition, this.force, this.retries, this.silent);
	}
}
