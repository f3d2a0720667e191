/*
 * One DayPeriod's forecast, stored in JSON as a five-element array under the period's name. The
 * positions are image id, temperature text, numeric temperature, wind power and wind direction.
 * fromJson and writeTo use the same positions, so an entry that is written out reads back the
 * same.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 单时段天气预报
public class PeriodForecast {
	private DayPeriod period;
	private int imageId;
	private String temperatureText;
	private int temperature;
	private String windPower;
	private String windDirection;

	public PeriodForecast() {
	}

	public static void setImageId(PeriodForecast pf, int imageId) {
		pf.imageId = imageId;
	}

	public static int getTemperature(PeriodForecast pf) {
		return pf.temperature;
	}

	public DayPeriod getPeriod() {
		return period;
	}

	public void setPeriod(DayPeriod period) {
		this.period = period;
	}

	public int getImageId() {
		return imageId;
	}

	public static void setWindDirection(PeriodForecast pf, String windDirection) {
		pf.windDirection = windDirection;
	}

	public String getWindDirection() {
		return windDirection;
	}

	public static void setWindPower(PeriodForecast pf, String windPower) {
		pf.windPower = windPower;
	}

	public String getWindPower() {
		return windPower;
	}

	/**
	 * Names match case-insensitively, so "day" gives DAY. Unknown names give null instead of an
	 * IllegalArgumentException.
	 */
	private static DayPeriod parsePeriod(String key) {
		try {
			return DayPeriod.valueOf(key.toUpperCase());
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	// 通过JSON文本创建PeriodForecast对象
	public static PeriodForecast fromJson(String key, JSONArray value) {
		PeriodForecast detail = null;
		// Returns null when the key names no period or the array is null. Missing positions
		// default to -1 for the image, 0 for the temperature and empty strings for text.
		if (key != null && parsePeriod(key) != null) {
			DayPeriod period = parsePeriod(key);

			if (value != null) {
				detail = new PeriodForecast();
				detail.setPeriod(period);

				detail.imageId = value.optInt(0, -1);
				detail.temperatureText = value.optString(1);
				detail.temperature = value.optInt(2);
				detail.windPower = value.optString(3);
				detail.windDirection = value.optString(4);
			}
		}

		return detail;
	}

	// 根据PeriodForecast对象生成JSON文本
	public void writeTo(JSONObject object) throws JSONException {
		JSONArray array = new JSONArray();
		array.put(imageId);
		array.put(temperatureText);
		array.put(temperature);
		array.put(windPower);
		array.put(windDirection);

		// period must be set. The enum name is used as the key, and parsePeriod accepts it back.
		object.put(period.toString(), array);
	}
}
