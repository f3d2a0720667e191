package unnamed;

import android.content.Context;

import android.icu.util.ChineseCalendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Today's date as the clock widget shows it: the date, the weekday's name and the Chinese lunar
 * calendar of the day (lunar date, lunar festival, solar term).
 */
public class DateInfo {

	/** Years the widget's calendar table covers. */
	private static final int MIN_YEAR = 1901;
	private static final int MAX_YEAR = 2100;

	private final Date date;
	private final String weekday;
	private final String week;
	private final String lunar;
	private final String festival;
	private final String solarTerm;

	/**
	 * @param shortWeekday the weekday's short name ("Mon") rather than the full one
	 * @throws WeatherException2 for a year outside the table
	 */
	public DateInfo(Context context, boolean shortWeekday) throws WeatherException2 {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		if (year < MIN_YEAR || year > MAX_YEAR)
			throw new WeatherException2("date out of range: " + year);
		date = calendar.getTime();
		weekday = new SimpleDateFormat(shortWeekday ? "EEE" : "EEEE").format(date);
		week = context.getString(StringRes.clockweather_week0 + calendar.get(Calendar.DAY_OF_WEEK) - 1);

		ChineseCalendar chinese = new ChineseCalendar(date);
		int month = chinese.get(ChineseCalendar.MONTH) + 1;
		int day = chinese.get(ChineseCalendar.DAY_OF_MONTH);
		boolean leap = chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
		lunar = (leap ? context.getString(StringRes.lunar_leap) : "") + monthName(context, month)
				+ context.getString(StringRes.date_unit_month) + dayName(context, day);
		festival = leap ? "" : festivalOf(context, month, day,
				chinese.getActualMaximum(ChineseCalendar.DAY_OF_MONTH));
		solarTerm = solarTermOf(context, calendar);
	}

	private static String monthName(Context context, int month) {
		if (month == 1)
			return context.getString(StringRes.lunar_monthname_1);
		if (month == 11)
			return context.getString(StringRes.lunar_monthname_11);
		if (month == 12)
			return context.getString(StringRes.lunar_monthname_12);
		return context.getString(StringRes.cn_num_1 + month - 1);
	}

	/** 初一 .. 初十, 十一 .. 十九, 二十, 廿一 .. 廿九, 三十. */
	private static String dayName(Context context, int day) {
		if (day == 10)
			return context.getString(StringRes.lunar_date_prefix_0) + context.getString(StringRes.cn_num_10);
		if (day == 20 || day == 30)
			return context.getString(StringRes.cn_num_1 + day / 10 - 1) + context.getString(StringRes.cn_num_10);
		return context.getString(StringRes.lunar_date_prefix_0 + (day - 1) / 10)
				+ context.getString(StringRes.cn_num_1 + (day - 1) % 10);
	}

	/** The lunar holiday of the day; 除夕 is the last day of the twelfth month. */
	private static String festivalOf(Context context, int month, int day, int daysInMonth) {
		int id = 0;
		if (month == 12 && day == daysInMonth) {
			id = StringRes.lunar_holiday_1230;
		} else {
			switch (month * 100 + day) {
			case 101: id = StringRes.lunar_holiday_0101; break;
			case 115: id = StringRes.lunar_holiday_0115; break;
			case 505: id = StringRes.lunar_holiday_0505; break;
			case 707: id = StringRes.lunar_holiday_0707; break;
			case 815: id = StringRes.lunar_holiday_0815; break;
			case 909: id = StringRes.lunar_holiday_0909; break;
			case 1208: id = StringRes.lunar_holiday_1208; break;
			case 1223: id = StringRes.lunar_holiday_1223; break;
			default: break;
			}
		}
		return id == 0 ? "" : context.getString(id);
	}

	/**
	 * The solar term that begins on this calendar day (China time), or "": the sun's apparent
	 * ecliptic longitude crosses a multiple of 15 degrees between the day's start and its end.
	 * Principal terms (大寒 .. 冬至) lie at 300 + 30(m-1) degrees, sectional ones (小寒 .. 大雪) 15
	 * degrees before, m being the Gregorian month they fall in.
	 */
	private static String solarTermOf(Context context, Calendar today) {
		Calendar start = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		start.clear();
		start.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		double from = sunLongitude(start.getTimeInMillis());
		double to = sunLongitude(start.getTimeInMillis() + 86400000L);
		int step = (int) Math.floor(to / 15);
		if (step == (int) Math.floor(from / 15) && !(to < from))
			return "";
		int degrees = step * 15;
		int month = today.get(Calendar.MONTH) + 1;
		if (degrees % 30 == 0)
			return context.getString(StringRes.lunar_principle_1 + month - 1);
		return context.getString(StringRes.lunar_sectional_1 + month - 1);
	}

	/** Apparent ecliptic longitude of the sun in degrees (0..360) at a time in ms since 1970. */
	private static double sunLongitude(long millis) {
		double n = millis / 86400000.0 + 2440587.5 - 2451545.0;
		double l = 280.460 + 0.9856474 * n;
		double g = Math.toRadians(357.528 + 0.9856003 * n);
		double lambda = l + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g);
		lambda %= 360;
		return lambda < 0 ? lambda + 360 : lambda;
	}

	public String getWeek() {
		return week;
	}

	public String getLunar() {
		return lunar;
	}

	public String getFestival() {
		return festival;
	}

	public String getSolarTerm() {
		return solarTerm;
	}

	public String getWeekday() {
		return weekday;
	}

	public Date getDate() {
		return date;
	}
}
