/*
 * Bound service for weather data: onBind registers a receiver for connectivity, alarm, city-switch
 * and time-set broadcasts, schedules the refresh alarm, starts WeatherSync and returns the binder,
 * while onUnbind stops the service and unregisters. The refresh alarm fires six hours (21600000
 * ms) after the stored "lasttime", or six hours from now when that time is stale. A refreshing
 * flag marks a refresh in progress; clearing it reschedules the alarm. Helper classes call the
 * private fetch, schedule and city-load methods through the static accessors.
 */
package net.melmeren.launcher.widget.clockweather;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import java.util.Date;

import net.melmeren.launcher.widget.clockweather.bean.City;

import unnamed.AppPreferences;
import unnamed.CityStore;
import unnamed.CityWeatherUpdater;
import unnamed.CommonUtils;
import unnamed.WeatherBinder;
import unnamed.WeatherBinderImpl;
import unnamed.WeatherFetchAsyncTask;
import unnamed.WeatherServiceHandler;
import unnamed.WeatherServiceReceiver;
import unnamed.WeatherSync;

public class IntegrateWeatherService extends Service {

	/**
	 * True between startRefreshing and stopRefreshing.
	 */
	private boolean refreshing;
	private Context appContext = this;
	private final WeatherBinder binder = new WeatherBinderImpl(this);
	private BroadcastReceiver connectivityReceiver = null;
	private IntentFilter receiverFilter = null;
	private Handler handler = new WeatherServiceHandler(this);

	// Static accessors used by the helper classes of this service
	public static Context getAppContext(IntegrateWeatherService service) {
		return service.appContext;
	}

	public static boolean isRefreshing(IntegrateWeatherService service) {
		return service.refreshing;
	}

	public static void accessFetchWeather(IntegrateWeatherService service) {
		service.fetchWeather();
	}

	public static boolean accessScheduleRefreshAlarm(IntegrateWeatherService service) {
		return service.scheduleRefreshAlarm();
	}

	public static void accessLoadCity(IntegrateWeatherService service, City city) {
		service.loadCity(city);
	}

	public void startRefreshing() {
		if (!refreshing)
			refreshing = true;
	}

	/**
	 * Reschedules only on a change from true to false; calling it when not refreshing does
	 * nothing.
	 */
	public void stopRefreshing() {
		if (refreshing) {
			refreshing = false;
			rescheduleRefresh();
		}
	}

	private void rescheduleRefresh() {
		scheduleRefreshAlarm();
	}

	private void fetchWeather() {
		(new WeatherFetchAsyncTask()).execute(new Void[0]);
	}

	private boolean scheduleRefreshAlarm() {
		// The same broadcast PendingIntent each time, so cancel below removes any earlier alarm
		// before the new one is set.
		PendingIntent pendingintent = PendingIntent.getBroadcast(this, 0,
				new Intent("net.melmeren.launcher.WEATHER.ALARM_REFRESH"), 0);
		AlarmManager alarmManager = (AlarmManager) getSystemService("alarm");
		long nowtime = System.currentTimeMillis();
		boolean stale = false;
		Date lastDate = new Date(
				AppPreferences.getLong3("lasttime", 0L));
		long schedule;
		// Example: lasttime two hours ago is fresh, so the alarm is set for lasttime plus six
		// hours, four hours from now, and widgets are told to refresh; lasttime 0 is stale, so the
		// alarm is six hours from now and handler message 9 is sent.
		if (isStale(lastDate, nowtime)) {
			stale = true;
			schedule = nowtime + 21600000L;
			handler.sendEmptyMessage(9);
		} else {
			schedule = lastDate.getTime() + 21600000L;
			Intent intent = new Intent(
					"net.melmeren.launcher.WEATHER.WIDGETVIEW_DATA_REFRESH");
			appContext.sendBroadcast(intent);
		}
		alarmManager.cancel(pendingintent);
		// Type 1 is AlarmManager.RTC: wall-clock time that does not wake the device.
		alarmManager.set(1, schedule, pendingintent);
		return stale;
	}

	@Override
	public IBinder onBind(Intent intent) {
		registerReceivers();
		scheduleRefreshAlarm();
		scheduleRefreshAlarm();
		WeatherSync.start(this);
		// The binder is returned only for a non-null intent.
		return intent != null ? binder : null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Stops the service, then drops the receiver registration.
		stopSelf();
		unregisterReceivers();
		return super.onUnbind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		CommonUtils.ensurePrefDirPermission(this);
	}

	private void registerReceivers() {
		// Receiver and filter are created once; registration failures are ignored.
		if (connectivityReceiver == null)
			connectivityReceiver = new WeatherServiceReceiver(this);
		if (receiverFilter == null) {
			receiverFilter = new IntentFilter();
			receiverFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			receiverFilter
					.addAction("net.melmeren.launcher.WEATHER.ALARM_REFRESH");
			receiverFilter
					.addAction("net.melmeren.launcher.REALTIME.WEATHER.ALARM_REFRESH");
			receiverFilter
					.addAction("net.melmeren.launcher.SWITCH_WIDGET_CITY_FROM_ACTIVITY");
			receiverFilter.addAction("android.intent.action.TIME_SET");
		}
		try {
			registerReceiver(connectivityReceiver, receiverFilter);
		} catch (Exception e) {

		}
	}

	private void unregisterReceivers() {
		try {
			unregisterReceiver(connectivityReceiver);
		} catch (Exception e) {

		}
	}

	private void loadCity(City city) {
		// A null city is ignored; otherwise the city is saved before a thread at minimum priority
		// (1) updates its weather.
		if (city == null)
			return;
		CityStore.save(appContext, city);
		Thread thread = new Thread(new CityWeatherUpdater(this,
				city));
		thread.setPriority(1);
		thread.start();
	}

	private boolean isStale(Date lastDate, long now) {
		// Stale means no date, a date in the future (clock moved back), or older than six hours;
		// example: seven hours ago is stale, five hours ago is not.
		return lastDate == null || lastDate.getTime() > now
				|| now - lastDate.getTime() > 21600000L;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// WeatherSync started in onBind is stopped here.
		WeatherSync.stop(this);
	}

}
