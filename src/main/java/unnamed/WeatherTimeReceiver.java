/*
 * Maps system time broadcasts and the launcher's weather actions to calls on one widget's
 * controller. Each minute tick updates the time and may ask for a fetch. An explicit refresh, a
 * date, time or zone change, a no-network notice and the fetch task's REFRESH_ACTION each lead to
 * one controller call.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.format.Time;

import net.melmeren.launcher.widget.clockweather.IntegrateClockWeatherView;

public class WeatherTimeReceiver extends BroadcastReceiver {

    final IntegrateClockWeatherView widget;

    public WeatherTimeReceiver(IntegrateClockWeatherView widget) {
        this.widget = widget;
    }

    @Override
    public void onReceive(Context context, Intent pIntent) {
        String action = pIntent.getAction();
        if (Intent.ACTION_TIME_TICK.equals(action)) {
            Time now = IntegrateClockWeatherView.accessCreateNow(widget);
            IntegrateClockWeatherView.getController(widget).updateTime(now);
            // At midnight the date display is updated and a fetch is asked for. Otherwise a fetch
            // also follows when accessToggleNightMode returns true.
            if (IntegrateClockWeatherView.accessIsMidnight(widget, now)) {
                IntegrateClockWeatherView.getController(widget).updateView();
                IntegrateClockWeatherView.getController(widget).refresh(true);
            } else if (IntegrateClockWeatherView.accessToggleNightMode(widget, now)) {
                IntegrateClockWeatherView.getController(widget).refresh(true);
            }
            // 90 * 60 * 1000 ms is 90 minutes: if lasttime is 100 minutes old, a fetch is asked
            // for. This check runs on every tick, apart from the branches above.
            if (Math.abs(AppPreferences.getLong3("lasttime", 0l) - System.currentTimeMillis())
                    > 90 * 60 * 1000) {
                IntegrateClockWeatherView.getController(widget).refresh(true);
            }
        }
        // This chain is separate from the tick branch; a tick matches none of its actions.
        if ("net.melmeren.launcher.WEATHER.WIDGETVIEW_DATA_REFRESH".equals(action)) {
            IntegrateClockWeatherView.getController(widget).refresh(true);
        } else if (Intent.ACTION_DATE_CHANGED.equals(action)
                || Intent.ACTION_TIME_CHANGED.equals(action)
                || Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
            // Date, time or zone changes reload city and weather, unless the widget is still
            // loading.
            if (!IntegrateClockWeatherView.isLoading(widget)) {
                IntegrateClockWeatherView.getController(widget).refreshAll(true);
            }
        } else if ("net.melmeren.launcher.WEATHER.DETAIL".equals(action)
                || "net.melmeren.launcher.SWITCH_WIDGET_CITY".equals(action)) {
            // no action needed
        } else if ("net.melmeren.launcher.WEATHER.WIDGETVIEW_NO_AVAILABLE_NETWORK".equals(action)) {
            // The content is marked as network unavailable.
            IntegrateClockWeatherView.getController(widget).showError();
        } else if (IntegrateClockWeatherView.REFRESH_ACTION.equals(action)) {
            // The city and forecast just saved are read again and shown, by the default skin and
            // a theme's skin alike.
            IntegrateClockWeatherView.getController(widget).refreshAll(true);
        }
    }

}
