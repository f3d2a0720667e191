/*
 * Runnable that applies a WeatherForecast, captured at construction, to an IntegrateThemeView
 * through IntegrateThemeView.applyForecast, so the update can be posted to a queue and run later.
 */
package unnamed;

import net.melmeren.launcher.widget.clockweather.bean.WeatherForecast;
import net.melmeren.launcher.widget.clockweather.components.IntegrateThemeView;

public class ThemeForecastUpdater implements Runnable{
	final IntegrateThemeView view;
	private final WeatherForecast forecast;
	public ThemeForecastUpdater(IntegrateThemeView integrateThemeView, WeatherForecast forecast) {
		view = integrateThemeView;
		this.forecast = forecast;
	}

	@Override
	public void run() {
		IntegrateThemeView.applyForecast(view, forecast);
	}

}
