package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import net.melmeren.launcher.widget.clockweather.IntegrateWeatherService;

/**
 * The realtime weather alarm of the bound service: an hourly broadcast of
 * net.melmeren.launcher.REALTIME.WEATHER.ALARM_REFRESH while the service is bound.
 */
public class WeatherSync {
	private static final String ACTION = "net.melmeren.launcher.REALTIME.WEATHER.ALARM_REFRESH";
	private static final long INTERVAL = 60 * 60 * 1000L;

	private static PendingIntent operation(Context context) {
		return PendingIntent.getBroadcast(context, 0, new Intent(ACTION), 0);
	}

	public static void start(IntegrateWeatherService service) {
		AlarmManager alarmManager = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
		PendingIntent operation = operation(service);
		alarmManager.cancel(operation);
		alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + INTERVAL, INTERVAL, operation);
	}

	public static void stop(IntegrateWeatherService service) {
		AlarmManager alarmManager = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(operation(service));
	}
}
