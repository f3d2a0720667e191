/*
 * When a city code is saved, a click marks the refresh button as updating and reschedules message
 * 2 to the view's handler for 3000 ms later.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import net.melmeren.launcher.widget.clockweather.components.IntegrateCurrentWeatherView;

public class WeatherRetryClickListener implements View.OnClickListener {
    final IntegrateCurrentWeatherView weatherView;

    public WeatherRetryClickListener(IntegrateCurrentWeatherView view) {
        weatherView = view;
    }

    @Override
    public void onClick(View view) {
        if (!TextUtils.isEmpty(AppPreferences.getString3("code", ""))) {
            IntegrateCurrentWeatherView.getRefreshButton(this.weatherView).onUpdateStarted(true);
            // Removing pending messages first collapses repeated clicks within 3 s into one
            // request, sent 3 s after the last click.
            IntegrateCurrentWeatherView.getMessageHandler(this.weatherView).removeMessages(2);
            IntegrateCurrentWeatherView.getMessageHandler(this.weatherView).sendEmptyMessageDelayed(
                    2, 3000L);
        }
    }
}
