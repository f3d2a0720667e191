package unnamed;

import android.content.Context;

import net.melmeren.launcher.widget.clockweather.bean.City;
import net.melmeren.launcher.widget.clockweather.bean.WeatherCondition;

/**
 * The service's and widget's names for WeatherStorage.
 */
public class CityStore {

	public static void save(Context context, City city) {
		WeatherStorage.saveCity(context, city);
	}

	public static City loadCity(Context context) {
		return WeatherStorage.getCity(context);
	}

	public static WeatherCondition loadCondition(Context context, City city) {
		return WeatherStorage.getCondition(context, city);
	}

	public static WeatherCondition getCondition(Context context, City city) {
		return WeatherStorage.getCondition(context, city);
	}

	public static String loadSkinId(Context context, long widgetId) {
		return WeatherStorage.loadSkinId(context, widgetId);
	}

	public static void saveSkinId(Context context, long widgetId, String skinId) {
		WeatherStorage.saveSkinId(context, widgetId, skinId);
	}

	public static boolean hasSkin(String skinId) {
		return WeatherStorage.isDynamicSkin(skinId);
	}
}
