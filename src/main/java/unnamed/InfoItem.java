/*
 * One named weather detail with a primary and a secondary text, stored in JSON as a two-element
 * array in that order.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 详细的天气信息项
 */
public class InfoItem {
	public String getKey() {
		return key;
	}

	private String key;

	private String primary;

	private String secondary;

	/**
	 * Returns null for a null or empty array; otherwise elements 0 and 1 become primary and
	 * secondary.
	 */
	public static InfoItem fromJson(String key, JSONArray value) throws JSONException {
		InfoItem infoItem = new InfoItem();

		if (value != null && value.length() != 0) {
			infoItem.key = key;
			infoItem.primary = value.getString(0);
			infoItem.secondary = value.getString(1);
		} else {
			infoItem = null;
		}

		return infoItem;
	}

	public JSONArray toJsonArray() {
		JSONArray array = new JSONArray();
		array.put(primary);
		array.put(secondary);
		return array;
	}

}
