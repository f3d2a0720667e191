package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's location as set in the "setting" preferences (keys location_province and
 * location_city), or null when it is not set.
 */
public class LocationSettingsReader {

	public static CityLocation read(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS);
		String province = prefs.getString("location_province", null);
		String city = prefs.getString("location_city", null);
		if (province == null && city == null)
			return null;
		return new CityLocation(province, city);
	}
}
