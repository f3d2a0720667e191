/*
 * Handler for the current-weather view. Message 1 reapplies settings with an empty argument.
 * Message 2 starts a weather fetch, and WeatherRetryClickListener posts it 3 seconds after a retry
 * click. A fetch is gated by a 5-second interval and network availability; any other message
 * reaches only the base handler.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.melmeren.launcher.Launcher;
import com.melmeren.launcher.LauncherApplication;

import net.melmeren.launcher.widget.clockweather.components.AbsIntegrateWeatherRefreshButton;
import net.melmeren.launcher.widget.clockweather.components.IntegrateCurrentWeatherView;

public class CurrentWeatherHandler extends Handler {
    final IntegrateCurrentWeatherView weatherView;

    public CurrentWeatherHandler(IntegrateCurrentWeatherView view) {
        super();
        weatherView = view;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 1) {
            this.weatherView.onSettingsChanged("");
        } else if (message.what == 2) {
            // If the refresh button exists, it is marked as not updating before the fetch check.
            if (IntegrateCurrentWeatherView.getRefreshButton(this.weatherView) != null) {
                IntegrateCurrentWeatherView.getRefreshButton(this.weatherView).onUpdateStarted(
                        false);
            }
            // Math.abs makes a clock moved backwards count too; e.g. last update at 10,000 ms and
            // now 13,000 ms gives 3,000, so no fetch starts.
            if (Math.abs(IntegrateCurrentWeatherView.getLastUpdateTime(this.weatherView)
                    - System.currentTimeMillis()) > 5000L
                    && AppPreferences.isNetworkAvailable(LauncherApplication.getContext())) {
                AppPreferences.putLong("lasttime", 0L);
                new WeatherFetchAsyncTask(AbsIntegrateWeatherRefreshButton.getCallback(
                        IntegrateCurrentWeatherView.getRefreshButton(this.weatherView))).execute(new Void[0]);
                // The time is recorded when the task starts, not when it ends, so messages in the
                // next 5 s skip the fetch even while it runs.
                IntegrateCurrentWeatherView.setLastUpdateTime(this.weatherView, System
                        .currentTimeMillis());
                Launcher.scheduleBackgroundTask();
            }
        } else {
            int i = message.what;
        }
        super.handleMessage(message);
    }
}
