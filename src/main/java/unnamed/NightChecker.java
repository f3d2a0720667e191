package unnamed;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;

/**
 * Day/night test of the weather icons, the temperature text and the widget's details action.
 */
public class NightChecker {

	/** Night is every hour outside DayPeriod.DAY. */
	public static boolean isNight(int hour) {
		return DayPeriod.forHour(hour) != DayPeriod.DAY;
	}

	public static boolean isNight(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return isNight(calendar.get(Calendar.HOUR_OF_DAY));
	}

	/** A temperature text in the user's unit ("corf"), with its unit sign. */
	public static String localize(String temperature) {
		return AppPreferences.formatTemperature(temperature);
	}

	/** The drawable of that name in the launcher's package, or 0 when there is none. */
	public static Integer getIconResource(Context context, String name) {
		return Integer.valueOf(context.getResources().getIdentifier(name, "drawable", context.getPackageName()));
	}

	/** No weather detail page exists: the date and time settings are shown. */
	public static void openDetails(Context context) {
		ClockAppLauncher.openDateTimeSettings(context);
	}
}
