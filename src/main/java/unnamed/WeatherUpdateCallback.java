/*
 * Reports a weather fetch result to the current-weather view. An error shows a toast for its code
 * and the no-data state. A null condition without an error shows only the no-data state. A valid
 * condition is announced by a WIDGETVIEW_DATA_REFRESH broadcast instead of being drawn here.
 */
package unnamed;

import android.content.Intent;

import net.melmeren.launcher.widget.clockweather.bean.WeatherCondition;
import net.melmeren.launcher.widget.clockweather.components.IntegrateCurrentWeatherView;

public class WeatherUpdateCallback implements WeatherUpdateListener {
    final IntegrateCurrentWeatherView weatherView;

    public WeatherUpdateCallback(IntegrateCurrentWeatherView view) {
        weatherView = view;
    }

    @Override
    public void onUpdateFinished(WeatherCondition condition, boolean hasError, int errorCode,
                                 boolean fromCache) {
        if (hasError) {
            ToastUtils.show(weatherView.getContext(), errorCode);
            weatherView.setNodataInfo(true);
            // The spin stops and the button waits for a retry.
            IntegrateCurrentWeatherView.getRefreshButton(weatherView).setRotating(false);
            IntegrateCurrentWeatherView.getRefreshButton(weatherView).reset();
        } else if (condition == null) {
            // Unlike the error case, the refresh button is left as it is.
            weatherView.setNodataInfo(true);
        } else {
            Intent intent = new Intent("net.melmeren.launcher.WEATHER.WIDGETVIEW_DATA_REFRESH");
            weatherView.getContext().sendBroadcast(intent);
        }
    }

    @Override
    public void onUpdateStarted(boolean updating) {
    }
}
