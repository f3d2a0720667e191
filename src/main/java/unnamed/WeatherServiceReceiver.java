/*
 * Receiver that turns broadcasts into weather service calls. The alarm-refresh action reschedules
 * the refresh alarm unless a refresh is running, and the realtime action fetches weather at once.
 * A time change reschedules the alarm without that check. Other actions cause no call.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.melmeren.launcher.widget.clockweather.IntegrateWeatherService;

public class WeatherServiceReceiver extends BroadcastReceiver {
    final IntegrateWeatherService service;

    public WeatherServiceReceiver(IntegrateWeatherService service) {
        super();
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null action matches no branch, because equals and equalsIgnoreCase both return false
        // for null.
        String action = intent.getAction();
        if ("net.melmeren.launcher.WEATHER.ALARM_REFRESH".equals(action)) {
            if (!IntegrateWeatherService.isRefreshing(this.service)) {
                IntegrateWeatherService.accessScheduleRefreshAlarm(this.service);
            }
        } else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
            if (IntegrateWeatherService.isRefreshing(this.service)) {
                return;
            }
        } else if ("net.melmeren.launcher.REALTIME.WEATHER.ALARM_REFRESH".equalsIgnoreCase(action)) {
            // WeatherSync's hourly alarm: the fetch, which itself skips data under an hour old.
            IntegrateWeatherService.accessFetchWeather(this.service);
        } else {
            // ACTION_TIME_CHANGED and the realtime action are compared ignoring case; the other
            // actions are compared exactly.
            if (Intent.ACTION_TIME_CHANGED.equalsIgnoreCase(action))
                IntegrateWeatherService.accessScheduleRefreshAlarm(this.service);
            else if ("net.melmeren.launcher.SWITCH_WIDGET_CITY_FROM_ACTIVITY".equals(action))
                ;
        }
    }
}
