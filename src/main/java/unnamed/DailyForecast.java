/*
 * Holds one day's forecast as a date plus a list of PeriodForecast entries, one per DayPeriod. It
 * converts to and from JSON made of a "date" string in yyyy-MM-dd form and an "info" object keyed
 * by period name. Lookups by hour build a list of candidate periods and return the first entry
 * matching a candidate. The hour's own period comes first, and by day the periods two hours either
 * side follow. mergeFrom adds periods from a same-day update without replacing existing ones.
 */
package unnamed;

import android.text.TextUtils;
import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// 每日预报
public class DailyForecast {
	private Date date;

	public Date getDate() {
		return date;
	}

	private List<PeriodForecast> details;

	public PeriodForecast findCurrentDetail(boolean isNight) {
		Time tm = new Time();
		tm.setToNow();

		return findDetail(tm.hour, isNight);
	}

	/**
	 * Falls back to the first entry when no candidate matches, and returns null only when the list
	 * is empty.
	 */
	public PeriodForecast findDetail(int hour, boolean isNight) {
		List<DayPeriod> periods = periodsAround(hour, isNight);

		for (DayPeriod period : periods) {
			for (int i = 0; i < details.size(); ++i) {
				PeriodForecast pf = details.get(i);

				if (period == pf.getPeriod()) {
					return pf;
				}
			}
		}

		return details.size() > 0 ? details.get(0) : null;
	}

	/**
	 * Hours are clamped to 0..23 so forHour never sees an out-of-range neighbour. Example: hour 7
	 * by day gives DAWN; hour 5 is also DAWN and is skipped; hour 9 gives DAY, so the list is
	 * DAWN, DAY. At night only the hour's own period is used.
	 */
	private List<DayPeriod> periodsAround(int hour, boolean isNight) {
		List<DayPeriod> periods = new ArrayList<DayPeriod>();
		DayPeriod period = DayPeriod.forHour(hour);
		periods.add(period);

		if (!isNight) {
			DayPeriod before = DayPeriod.forHour(Math.max(hour - 2, 0));
			if (before != period) {
				periods.add(before);
			}

			DayPeriod after = DayPeriod.forHour(Math.min(hour + 2, 23));
			if (after != period) {
				periods.add(after);
			}
		}

		return periods;

	}

	public DailyForecast() {
		details = new ArrayList<PeriodForecast>();
	}

	// 通过JSON文本创建DailyForecseat对象
	public static DailyForecast fromJson(JSONObject jsonObject) throws ParseException, JSONException {
		// Returns null unless both a non-empty date and an info object are present. Keys that name
		// no DayPeriod are dropped, since PeriodForecast.fromJson returns null for them. A date
		// that does not parse throws ParseException.
		DailyForecast dailyForecast = new DailyForecast();

		String date = jsonObject.optString("date");
		if (!TextUtils.isEmpty(date)) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			dailyForecast.date = sdf.parse(date);

			JSONObject info = jsonObject.optJSONObject("info");
			if (info != null) {
				Iterator<String> keys = info.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					if (info.getJSONArray(key) != null) {
						PeriodForecast item = PeriodForecast.fromJson(key, info.getJSONArray(key));
						if (item != null) {
							dailyForecast.details.add(item);
						}
					}
				}
				return dailyForecast;
			}
		}

		return null;
	}

	// 根据DailyForecast对象生成JSON文本
	public JSONObject toJson() throws JSONException {
		// The date must be set, and a newly constructed instance has none. Each entry writes
		// itself under its period name, which is the key fromJson reads back.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("date", new SimpleDateFormat("yyyy-MM-dd").format(date));

		JSONObject infoNode = new JSONObject();
		for (PeriodForecast item : details) {
			item.writeTo(infoNode);
		}

		jsonObject.put("info", infoNode);
		return jsonObject;
	}

	public PeriodForecast findDetailForSlot(boolean useGivenHour, int givenHour, boolean isNight) {
		// Without a given hour, noon is used, which falls in the DAY period.
		int useHour = 12;
		if (useGivenHour) {
			useHour = givenHour;
		}

		return findDetail(useHour, isNight);
	}

	/**
	 * 获取详细天气信息中指定参数的值
	 *
	 * @param pf  天气详细信息
	 * @return 天气图片ID
	 */
	public static int imageIdOf(PeriodForecast pf) {
		return pf != null ? pf.getImageId() : -1;
	}

	/**
	 * 获取详细天气信息中指定参数的值
	 *
	 * @param pf 天气详细信息
	 * @return 风力
	 */
	public static String windPowerOf(PeriodForecast pf) {
		return pf != null ? pf.getWindPower() : null;
	}

	/**
	 * 获取详细天气信息中指定参数的值
	 *
	 * @param pf 天气详细信息
	 * @return 风向
	 */
	public static String windDirectionOf(PeriodForecast pf) {
		return pf != null ? pf.getWindDirection() : null;
	}

	/**
	 * Returns {min, max} over all entries, or null when there are none. Example: temperatures 3, 8
	 * and -1 give {-1, 8}.
	 */
	public int[] temperatureRange() {
		int minimum = Integer.MAX_VALUE;
		int maximum = Integer.MIN_VALUE;
		for (PeriodForecast detail : details) {
			minimum = Math.min(minimum, PeriodForecast.getTemperature(detail));
			maximum = Math.max(maximum, PeriodForecast.getTemperature(detail));
		}
		return minimum != Integer.MAX_VALUE ? new int[] {minimum, maximum} : null;
	}

	public boolean isUpdatedToday() {
		int day = CommonUtils.daysBetween(new Date(), getDate());
		return day == 0;
	}

	/**
	 * Acts only when CommonUtils.daysBetween puts both dates on the same day. Periods already
	 * present are kept as they are; only missing ones are added, by reference.
	 */
	public void mergeFrom(DailyForecast newData) {
		int day = CommonUtils.daysBetween(this.date, newData.getDate());

		if (day == 0) {
			for (PeriodForecast np : newData.details) {
				boolean found = false;
				for (PeriodForecast ip : details) {
					if (ip.getPeriod() == np.getPeriod()) {
						found = true;
						break;
					}
				}

				if (!found) {
					details.add(np);
				}
			}
		}
	}
}
