/*
 * Runnable that switches the stored weather city. It clears the stored refresh time when the city
 * changed, or when the cached condition for the same city has no current forecast detail. It then
 * saves the city and schedules the refresh alarm through the service.
 */
package unnamed;

import android.os.Process;

import net.melmeren.launcher.widget.clockweather.IntegrateWeatherService;
import net.melmeren.launcher.widget.clockweather.bean.City;
import net.melmeren.launcher.widget.clockweather.bean.WeatherCondition;

public class CityWeatherUpdater implements Runnable {
    final IntegrateWeatherService service;
    private final City city;

    public CityWeatherUpdater(IntegrateWeatherService service, City city) {
        this.service = service;
        this.city = city;
    }

    @Override
    public void run() {
        try {
            // A failure to lower the priority is ignored and the work still runs.
            Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
        } catch (Exception e) {
        }

        City savedCity = WeatherStorage.getCity(IntegrateWeatherService.getAppContext(this.service));
        // equals decides whether the city is the same; a null saved city counts as a change.
        if ((savedCity == null) || (!savedCity.equals(this.city))) {
            WeatherStorage.setTime(IntegrateWeatherService.getAppContext(this.service), 0L);
        } else {
            WeatherCondition condition = WeatherStorage.getCondition(IntegrateWeatherService.getAppContext(this.service), this.city);
            // The same city with no usable cached detail, e.g. a null stored condition, is treated
            // like a change.
            if ((condition == null) || (condition.getCurrentForecast() == null) || (condition.getCurrentForecast().findCurrentDetail(false) == null)) {
                WeatherStorage.setTime(IntegrateWeatherService.getAppContext(this.service), 0L);
            }
        }
        // The time reset happens before the city is saved and the alarm is scheduled.
        WeatherStorage.saveCity(IntegrateWeatherService.getAppContext(this.service), this.city);
        IntegrateWeatherService.accessScheduleRefreshAlarm(this.service);
    }
}
