package unnamed;

import java.util.Calendar;

/**
 * Snapshot of the current local time taken at construction; later reads do not advance.
 */
public class DateTime {
	private int hour, minute, dayOfWeek, dayOfMonth, month, year, second, amPm;

	public DateTime() {
		Calendar time = Calendar.getInstance();

		hour = time.get(Calendar.HOUR_OF_DAY);
		minute = time.get(Calendar.MINUTE);
		// Shifted to 0 for Sunday through 6 for Saturday.
		dayOfWeek = time.get(Calendar.DAY_OF_WEEK) - 1;
		dayOfMonth = time.get(Calendar.DAY_OF_MONTH);
		// Shifted so January is 1 instead of Calendar's 0.
		month = time.get(Calendar.MONTH) + 1;
		year = time.get(Calendar.YEAR);
		second = time.get(Calendar.SECOND);
		amPm = time.get(Calendar.AM_PM);
	}

	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}

	public int getDayOfMonth() {
		return dayOfMonth;
	}

	public int getMonth() {
		return month;
	}

	public int getYear() {
		return year;
	}

	public int getDayOfWeek() {
		return dayOfWeek;
	}

	public int getSecond() {
		return second;
	}

	public int getAmPm() {
		return amPm;
	}

}
