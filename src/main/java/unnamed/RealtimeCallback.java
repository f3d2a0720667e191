/*
 * Chains updates for one city. Once a realtime update finishes, it starts the weather task for the
 * same city through the refresh button, ignoring the realtime result and its flags. Update start
 * is ignored.
 */
package unnamed;

import net.melmeren.launcher.widget.clockweather.bean.City;
import net.melmeren.launcher.widget.clockweather.components.AbsIntegrateWeatherRefreshButton;

public class RealtimeCallback implements RealtimeUpdateListener {
	final AbsIntegrateWeatherRefreshButton refreshButton;
	private final City city;

	public RealtimeCallback(AbsIntegrateWeatherRefreshButton button, City city) {
		this.refreshButton = button;
		this.city = city;
	}

	@Override
	public void onUpdateStarted(boolean manualRefresh) {
	}

	@Override
	public void onUpdateFinished(WeatherRealtime realtime, boolean manualRefresh, int flags, boolean hasError) {
		AbsIntegrateWeatherRefreshButton.startWeatherTask(refreshButton, this.city);
	}
}
