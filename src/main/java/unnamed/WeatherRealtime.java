/*
 * Current weather for one area, parsed from JSON with an "area" array and a "realtime" object
 * holding date, time, weather and wind. fromJson derives city and updateTime from those values.
 * toJson writes back the same layout without the derived values, so a round trip rebuilds them.
 * mergeFrom lets a newer reading refresh the time fields while keeping older values that the newer
 * one lacks.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.melmeren.launcher.widget.clockweather.bean.City;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 实时天气
 */
public class WeatherRealtime {
	/**
	 * Parses "date time" as one string. The pattern uses "HH", the 24-hour field, so hours 0-23
	 * are read as given.
	 */
	public static Date parseDateTime(String date, String time) throws ParseException {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.parse(date + " " + time);
	}

	/**
	 * Every failure is reported as UpdateException(7), including a missing node, a short area
	 * array or a bad date.
	 */
	public static WeatherRealtime fromJson(String json) throws UpdateException {
		try {
			JSONObject jsonObject = new JSONObject(json);
			WeatherRealtime wr = new WeatherRealtime();

			JSONObject realtimeNode = jsonObject.getJSONObject("realtime");
			JSONArray areaNode = jsonObject.getJSONArray("area");

			// The area array must hold at least three entries.
			if (areaNode != null && areaNode.length() < 3) {
				throw new UpdateException(7);
			}

			wr.area = areaNode;
			wr.city = City.fromJson(wr.area);
			wr.date = realtimeNode.getString("date");
			wr.time = realtimeNode.getString("time");
			wr.updateTime = parseDateTime(wr.date, wr.time);

			// Weather and wind are optional. When they are absent, imageId stays -1 and the
			// strings stay null.
			JSONObject weatherNode = realtimeNode.optJSONObject("weather");
			if (weatherNode != null) {
				wr.temperature = weatherNode.optString("temperature");
				wr.imageId = weatherNode.optInt("img", -1);
			}

			JSONObject windNode = realtimeNode.optJSONObject("wind");
			if (windNode != null) {
				wr.windDirection = windNode.optString("direct");
				wr.windPower = windNode.optString("power");
			}

			return wr;
		} catch (Exception e) {
			throw new UpdateException(7);
		}
	}

	public JSONObject toJson() throws UpdateException {
		try {
			JSONObject jsonObject = new JSONObject();
			// JSONObject.put with a null value removes the key, so null fields are left out of the
			// output.
			jsonObject.put("area", area);

			JSONObject realtimeNode = new JSONObject();

			JSONObject weatherNode = new JSONObject();
			weatherNode.put("temperature", temperature);
			weatherNode.put("img", imageId);
			realtimeNode.put("weather", weatherNode);

			JSONObject windNode = new JSONObject();
			windNode.put("direct", windDirection);
			windNode.put("power", windPower);
			realtimeNode.put("wind", windNode);

			realtimeNode.put("date", date);
			realtimeNode.put("time", time);

			jsonObject.put("realtime", realtimeNode);
			return jsonObject;
		} catch (Exception e) {
			throw new UpdateException(7);
		}
	}

	/**
	 * Date, time and updateTime always come from newData. Text fields are taken only when
	 * CommonUtils.isValidString accepts them, and the image only when it is not -1. area and city
	 * are not touched.
	 */
	public void mergeFrom(WeatherRealtime newData) {
		this.updateTime = newData.updateTime;
		this.date = newData.date;
		this.time = newData.time;
		if (CommonUtils.isValidString(newData.temperature)) {
			this.temperature = newData.temperature;
		}
		if (CommonUtils.isValidString(newData.windDirection)) {
			this.windDirection = newData.windDirection;
		}
		if (CommonUtils.isValidString(newData.windPower)) {
			this.windPower = newData.windPower;
		}
		if (newData.imageId != -1) {
			this.imageId = newData.imageId;
		}

	}

	/**
	 * updateTime must be set, as fromJson does.
	 */
	public boolean isUpdatedToday() {
		return CommonUtils.daysBetween(new Date(), updateTime) == 0;
	}

	// 城市信息
	public City city;
	// 区域信息
	public JSONArray area;
	// 稍后转换为更新时间（Date）
	public String date;
	public String time;
	/**
	 * Set by fromJson and mergeFrom; toJson does not write it.
	 */
	public Date updateTime;

	// 温度
	public String temperature;
	// 天气图标
	public int imageId = -1;
	// 风向
	public String windDirection;
	// 风力
	public String windPower;
}
