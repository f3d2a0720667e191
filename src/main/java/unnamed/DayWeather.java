/*
 * An immutable summary of one day: date, low and high temperature strings, an image id and wind
 * values. Temperatures are stored as given and passed through NightChecker.localize only when read
 * and non-empty. JSON stores the date as epoch milliseconds.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单日天气
 */
public class DayWeather {
	/**
	 * 日期
	 */
	private Date date;

	private String highTemperature;
	private String lowTemperature;

	private int imageId;

	private String windDirection;
	private String windPower;

	public Date getDate() {
		return date;
	}

	/**
	 * 高温
	 */
	public String getHighTemperature() {
		return !TextUtils.isEmpty(highTemperature) ? NightChecker.localize(highTemperature) : highTemperature;
	}

	/**
	 * 低温
	 */
	public String getLowTemperature() {
		return !TextUtils.isEmpty(lowTemperature) ? NightChecker.localize(lowTemperature) : lowTemperature;
	}

	/**
	 * 图片ID
	 */
	public int getImageId() {
		return imageId;
	}

	/**
	 * imageId is unboxed here, so a null Integer throws NullPointerException.
	 */
	public DayWeather(Date date, String lowTemperature, String highTemperature, Integer imageId, String windDirection, String windPower) {
		this.date = date;
		this.highTemperature = highTemperature;
		this.lowTemperature = lowTemperature;
		this.imageId = imageId;
		this.windDirection = windDirection;
		this.windPower = windPower;
	}

	/**
	 * 构建实例
	 *
	 * @throws JSONException
	 */
	public static DayWeather fromJson(JSONObject json) throws JSONException {
		// Only "date" is required, and getLong throws JSONException when it is missing. The other
		// fields fall back to empty strings and -1.
		Date date = new Date(json.getLong("date"));
		String lowTemperature = json.optString("lowTemperature", "");
		String highTemperature = json.optString("highTemperature", "");
		int imageId = json.optInt("imageId", -1);
		String windDirection = json.optString("windDirection", "");
		String windPower = json.optString("windPower", "");

		return new DayWeather(date, lowTemperature, highTemperature, imageId, windDirection, windPower);
	}

	/**
	 * 转换为JSON
	 *
	 * @throws JSONException
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject jsonObject = new JSONObject();

		// putOpt skips null values, so a null field is left out, and fromJson later restores it as
		// an empty string.
		jsonObject.putOpt("date", date.getTime());
		jsonObject.putOpt("lowTemperature", lowTemperature);
		jsonObject.putOpt("highTemperature", highTemperature);
		jsonObject.putOpt("imageId", imageId);
		jsonObject.putOpt("windDirection", windDirection);
		jsonObject.putOpt("windPower", windPower);

		return jsonObject;
	}
}
