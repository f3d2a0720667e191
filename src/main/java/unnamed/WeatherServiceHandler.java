/*
 * Handler for the weather service. Message 9 triggers a weather fetch through the service's
 * accessor; every other message is ignored and never reaches the base handler.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import net.melmeren.launcher.widget.clockweather.IntegrateWeatherService;

public class WeatherServiceHandler extends Handler {
    final IntegrateWeatherService service;

    public WeatherServiceHandler(IntegrateWeatherService service) {
        super();
        this.service = service;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 9) {
            IntegrateWeatherService.accessFetchWeather(this.service);
        }
    }
}
