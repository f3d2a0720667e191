/*
 * Opens the device's alarm clock app, or its date and time settings, by trying known activity
 * components in table order. Each search asks PackageManager for each activity in turn and takes
 * the first one that exists, caching it in a static field so later calls skip the search. When no
 * component resolves, nothing is cached, the open call does nothing, and the next call searches
 * again. The component found is started in a new task.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Rows are tried from top to bottom, so an earlier row wins when several are installed. Only the
 * package and component columns are read; the first column is a label.
 */
public class ClockAppLauncher {
	// Column array: {name, package id, component id}
	private static final String[][] ALARM_CLOCK_APPS = {
			{ "Froyo Nexus Alarm Clock", "com.google.android.deskclock",
					"com.android.deskclock.AlarmClock" },
			{ "Nexus", "com.android.alarmclock",
					"com.android.alarmclock.AlarmClock" },
			{ "HTC", "com.htc.android.worldclock",
					"com.htc.android.worldclock.WorldClockTabControl" },
			{ "SAMSUNG", "com.sec.android.app.clockpackage",
					"com.sec.android.app.clockpackage.ClockPackage" },
			{ "Sharp", "jp.co.sharp.android.timerapps",
					"jp.co.sharp.android.timerapps.TimerAppsActivity" },
			{ "ZTE", "zte.com.cn.alarmclock",
					"zte.com.cn.alarmclock.AlarmClock" },
			{ "None1", "com.android.deskclock",
					"com.android.deskclock.AlarmClock" },
			{ "None2", "com.android.alarmclock",
					"com.android.alarmclock.AlarmClock" },
			{ "None3", "com.google.android.deskclock",
					"com.google.android.deskclock.AlarmClock" },
			{ "None4", "com.android.clock", "com.android.clock.Clock" },
			{ "Moto Blur Alarm Clock", "com.motorola.blur.alarmclock",
					"com.motorola.blur.alarmclock.AlarmClock" },
			{ "Lenovo", "com.lenovomobile.deskclock",
					"com.lenovomobile.clock.Clock" },
			{ "UMEOX A603", "org.outsource.alarmtable",
					"org.outsource.alarmtable.AlarmTable" },
			{ "KTouch W606", "com.pekall.clockset",
					"com.pekall.clockset.ClockSet" },
			{ "KTouch W808", "com.ty.clock", "com.ty.clock.MainActivity" },
			{ "LG P970", "com.lge.clock", "com.lge.clock.Clock" },
			{ "LT26ii", "com.sonyericsson.organizer",
					"com.sonyericsson.organizer.Organizer" },
			{ "T-smart D58X", "com.ontim.clock",
					"com.ontim.clock.alarmclock.AlarmClock" } };
	/**
	 * Two candidate activities in the same settings package, tried in this order.
	 */
	private static final String[][] DATE_TIME_SETTINGS = {
			{ "Android common", "com.android.settings",
					"com.android.settings.DateTimeSettings" },
			{ "Android ICS", "com.android.settings",
					"com.android.settings.Settings$DateTimeSettingsActivity" } };
	/**
	 * Set only when a search succeeds, then kept for the life of the process without being checked
	 * again.
	 */
	private static ComponentName cachedAlarmComponent = null;
	private static ComponentName cachedDateTimeComponent = null;
	private static Intent cachedIntent = null;

	public static void openAlarmClock(Context context) {
		ComponentName component = findAlarmComponent(context);
		if (component != null) {
			Intent intent = new Intent();
			intent.setComponent(component);
			// FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity, such as an
			// application context, start the activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	private static ComponentName findAlarmComponent(Context context) {
		if (cachedAlarmComponent == null) {
			PackageManager packageManager = context.getPackageManager();
			for (int i = 0; i < ALARM_CLOCK_APPS.length; ++i) {
				String packageName = ALARM_CLOCK_APPS[i][1];
				String componentName = ALARM_CLOCK_APPS[i][2];
				ComponentName component = new ComponentName(packageName,
						componentName);
				try {
					// getActivityInfo throws NameNotFoundException when the package or activity is
					// absent, and the loop moves to the next row; no other exception is caught.
					packageManager.getActivityInfo(component,
							PackageManager.GET_META_DATA);
					return cachedAlarmComponent = component;
				} catch (PackageManager.NameNotFoundException e) {
					continue;
				}
			}
			return null;
		} else {
			return cachedAlarmComponent;
		}
	}

	public static void openDateTimeSettings(Context context) {
		ComponentName component = findDateTimeComponent(context);
		if (component == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setComponent(component);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private static ComponentName findDateTimeComponent(Context context) {
		if (cachedDateTimeComponent == null) {
			PackageManager packageManager = context.getPackageManager();
			for (int i = 0; i < DATE_TIME_SETTINGS.length; ++i) {
				String packageName = DATE_TIME_SETTINGS[i][1];
				String componentName = DATE_TIME_SETTINGS[i][2];
				ComponentName component = new ComponentName(packageName,
						componentName);
				try {
					packageManager.getActivityInfo(component,
							PackageManager.GET_META_DATA);
					return cachedDateTimeComponent = component;
				} catch (PackageManager.NameNotFoundException e) {
					continue;
				}
			}
			return null;
		} else {
			return cachedDateTimeComponent;
		}
	}
}
