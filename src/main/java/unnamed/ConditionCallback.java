/*
 * Listens for a weather condition update of one city on behalf of a refresh button. It does not
 * deliver the result at once: it queues a DeferredConditionUpdate on the button, which
 * RefreshAnimationListener posts when the spin animation ends. It then clears the button's
 * rotating state.
 */
package unnamed;

import net.melmeren.launcher.widget.clockweather.bean.City;
import net.melmeren.launcher.widget.clockweather.bean.WeatherCondition;
import net.melmeren.launcher.widget.clockweather.components.AbsIntegrateWeatherRefreshButton;

public class ConditionCallback implements WeatherUpdateListener {
	final AbsIntegrateWeatherRefreshButton refreshButton;
	private final City city;

	public ConditionCallback(AbsIntegrateWeatherRefreshButton button, City city) {
		this.refreshButton = button;
		this.city = city;
	}

	@Override
	public void onUpdateStarted(boolean manualRefresh) {
	}

	@Override
	public void onUpdateFinished(WeatherCondition condition, boolean manualRefresh, int flags, boolean hasError) {
		WeatherCondition wc = condition;
		// A null condition falls back to the condition stored in CityStore for this city.
		if (condition == null) {
			wc = CityStore.getCondition(this.refreshButton.getContext(), city);
		}

		// When the button has no callback nothing is queued, so the result is dropped.
		if (AbsIntegrateWeatherRefreshButton.getCallback(this.refreshButton) != null) {
			AbsIntegrateWeatherRefreshButton.getPendingRunnables(this.refreshButton).add(new DeferredConditionUpdate(this, wc, manualRefresh, flags, hasError));
		}

		AbsIntegrateWeatherRefreshButton.setRotatingState(this.refreshButton, false);
	}
}
