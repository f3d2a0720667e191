package unnamed;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Today's date as the clock widget shows it: the date and the weekday's name.
 */
public class DateInfo {

	/** Years the widget's calendar table covers. */
	private static final int MIN_YEAR = 1901;
	private static final int MAX_YEAR = 2100;

	private final Date date;
	private final String weekday;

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
	}

	public String getWeekday() {
		return weekday;
	}

	public Date getDate() {
		return date;
	}
}
