/*
 * Runnable that refreshes the current-weather view through its static accessor, ready to post to a
 * handler or thread.
 */
package unnamed;

import net.melmeren.launcher.widget.clockweather.components.IntegrateCurrentWeatherView;

public class WeatherViewRefreshRunnable implements Runnable {
    final IntegrateCurrentWeatherView weatherView;

    public WeatherViewRefreshRunnable(IntegrateCurrentWeatherView view) {
        weatherView = view;
    }

    @Override
    public void run() {
        IntegrateCurrentWeatherView.refreshCurrentWeather(this.weatherView);
    }
}
