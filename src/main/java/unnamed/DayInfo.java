/*
 * Holds one day's extra weather items keyed by name. It reads and writes the same JSON shape as
 * DailyForecast: a yyyy-MM-dd "date" and an "info" object whose entries are two-element arrays.
 */
package unnamed;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单日天气信息
 */
public class DayInfo {
	private Date date;

	public Date getDate() {
		return date;
	}

	private Map<String, InfoItem> infos;


	public DayInfo() {
		infos = new HashMap<String, InfoItem>();
	}

	/**
	 * A null object, an empty date or a missing info object each give null. Items whose arrays are
	 * empty are skipped.
	 */
	public static DayInfo fromJson(JSONObject jsonObject) throws ParseException, JSONException {
		DayInfo di = new DayInfo();
		if (jsonObject != null) {
			String date = jsonObject.optString("date");
			if (!TextUtils.isEmpty(date)) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				di.date = sdf.parse(date);

				JSONObject info = jsonObject.optJSONObject("info");
				if (info != null) {
					Iterator<String> keys = info.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						if (info.getJSONArray(key) != null) {
							InfoItem item = InfoItem.fromJson(key, info.getJSONArray(key));
							if (item != null) {
								di.infos.put(item.getKey(), item);
							}
						}
					}
					return di;
				}
			}
		}
		return null;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		// The date must be set. Items come out in HashMap order, which is unspecified but harmless
		// since they land in a JSON object.
		jsonObject.put("date", new SimpleDateFormat("yyyy-MM-dd").format(date));

		JSONObject infoNode = new JSONObject();
		for (InfoItem item : infos.values()) {
			infoNode.put(item.getKey(), item.toJsonArray());
		}

		jsonObject.put("info", infoNode);
		return jsonObject;
	}

	public boolean isOnDate(Date date) {
		int day = CommonUtils.daysBetween(date, getDate());
		return day == 0;
	}

}
