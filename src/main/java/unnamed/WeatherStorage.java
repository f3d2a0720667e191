package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import net.melmeren.launcher.widget.clockweather.bean.City;
import net.melmeren.launcher.widget.clockweather.bean.WeatherCondition;
import net.melmeren.launcher.widget.clockweather.bean.WeatherForecast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Date;
import java.util.List;

/**
 * The weather widget's store in the multi-process "setting" preferences: the chosen city, the
 * weather condition and realtime reading per city, the update times and each widget's skin.
 */
public class WeatherStorage {
	private static final String TAG = "WeatherWidget.WeatherStorage";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS);
	}

	/** The chosen city: the place id and name that the city query and the weather feed keep. */
	public static City getCity(Context context) {
		String code = prefs(context).getString("code", "");
		String name = prefs(context).getString("name", "");
		return code.length() == 0 ? null : new City(name, name, code);
	}

	public static void saveCity(Context context, City city) {
		prefs(context).edit().putString("code", city == null ? null : city.getCityCode())
				.putString("name", city == null ? null : city.getProvince()).commit();
	}

	/** The time of the last weather update; the service's staleness test reads it. */
	public static void setTime(Context context, long time) {
		prefs(context).edit().putLong("lasttime", time).commit();
	}

	/** The stored condition of the city, or null when none is stored or it can't be read. */
	public static WeatherCondition getCondition(Context context, City city) {
		if (city == null)
			return null;
		String json = prefs(context).getString("condition_" + city.getCityCode(), null);
		if (json == null)
			return null;
		try {
			return WeatherCondition.fromJson(new JSONObject(json));
		} catch (Exception e) {
			Log.e(TAG, "read stored condition", e);
			return null;
		}
	}

	/** Fills what the fresh condition lacks from the stored one; returns the fresh condition. */
	public static WeatherCondition mergeStoredCondition(Context context, City city, WeatherCondition fresh) {
		WeatherCondition stored = getCondition(context, city);
		if (stored != null)
			fresh.merge(stored);
		return fresh;
	}

	public static void saveWeatherCondition(Context context, WeatherCondition condition) {
		if (condition == null || condition.getLocation() == null)
			return;
		try {
			prefs(context).edit().putString("condition_" + condition.getLocation().getCityCode(),
					condition.toJson().toString()).commit();
		} catch (Exception e) {
			Log.e(TAG, "store condition", e);
		}
	}

	/** The forecast days of the feed's place, kept beside its reading for the forecast panel. */
	public static void saveForecast(Context context, List<DayWeather> days) {
		prefs(context).edit().putString("forecast", new WeatherForecast(new Date(), null, days).getWeather().toString()).commit();
	}

	/** The stored forecast days, or null when none is stored or it can't be read. */
	public static WeatherForecast loadForecast(Context context) {
		try {
			return WeatherForecast.fromJson(new JSONObject().put("weather",
					new JSONArray(prefs(context).getString("forecast", "[]"))));
		} catch (Exception e) {
			Log.e(TAG, "read stored forecast", e);
			return null;
		}
	}

	public static String loadRealtimeWeather(Context context, City city) {
		return prefs(context).getString("realtime_" + (city == null ? null : city.getCityCode()), null);
	}

	public static void saveRealtimeWeather(Context context, City city, String json) {
		prefs(context).edit().putString("realtime_" + (city == null ? null : city.getCityCode()), json).commit();
	}

	public static void saveRealtimeUpdateTime(Context context, long time) {
		prefs(context).edit().putLong("realtime_lasttime", time).commit();
	}

	/** The widget's skin; the default skin until another is chosen. */
	public static String loadSkinId(Context context, long widgetId) {
		return prefs(context).getString("skin_" + widgetId, "clockweather_skin_id_default");
	}

	public static void saveSkinId(Context context, long widgetId, String skinId) {
		prefs(context).edit().putString("skin_" + widgetId, skinId).commit();
	}

	/** Skins drawn by the launcher's own layouts rather than a skin package. */
	public static boolean isDynamicSkin(String skinId) {
		return "clockweather_skin_id_default".equals(skinId)
				|| "clockweather_skin_id_default_gray".equals(skinId)
				|| "clockweather_dynamic_skin".equals(skinId);
	}
}
