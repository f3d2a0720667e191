package unnamed;

import android.content.Context;

import net.melmeren.launcher.widget.clockweather.bean.WeatherForecast;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Day/night test of the weather icons, the temperature text and the widget's details action.
 */
public class NightChecker {

	/** Number of weather codes that have a description (clockweather_w_desc0 .. 43). */
	private static final int DESCRIPTION_COUNT = 44;
	private static final String NO_DATA_PICTURE = "clockweather_w_nodata_3_0";
	private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");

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

	/** The forecast's day that falls on the calendar day of date plus offset days, or null. */
	public static DayWeather findDayWeather(WeatherForecast forecast, Date date, int offset) {
		if (forecast == null || forecast.getDays() == null || date == null)
			return null;
		Calendar wanted = Calendar.getInstance();
		wanted.setTime(date);
		wanted.add(Calendar.DAY_OF_YEAR, offset);
		Calendar day = Calendar.getInstance();
		for (DayWeather weather : forecast.getDays()) {
			if (weather == null || weather.getDate() == null)
				continue;
			day.setTime(weather.getDate());
			if (day.get(Calendar.YEAR) == wanted.get(Calendar.YEAR)
					&& day.get(Calendar.DAY_OF_YEAR) == wanted.get(Calendar.DAY_OF_YEAR))
				return weather;
		}
		return null;
	}

	/** The text of a weather code, or "" for a code without one. */
	public static String getWeatherDescription(Context context, int img) {
		if (img < 0 || img >= DESCRIPTION_COUNT)
			return "";
		return context.getString(StringRes.clockweather_w_desc0 + img);
	}

	/** The day's mean of low and high temperature as a whole number, or "" when one is missing. */
	public static String getTemperatureText(DayWeather day) {
		Double low = numberOf(day.getLowTemperature());
		Double high = numberOf(day.getHighTemperature());
		if (low == null || high == null)
			return "";
		return String.valueOf(Math.round((low + high) / 2));
	}

	private static Double numberOf(String text) {
		if (text == null)
			return null;
		Matcher m = NUMBER.matcher(text);
		return m.find() ? Double.valueOf(m.group()) : null;
	}

	/** The weather picture's name (no extension) for a weather code by day or night. */
	public static String getPictureName(int img, boolean night) {
		return AppPreferences.getWeatherIconName(img, night);
	}

	public static boolean isNoData(String picture) {
		return NO_DATA_PICTURE.equals(picture);
	}

	public static String getNoDataPicture() {
		return NO_DATA_PICTURE;
	}
}
