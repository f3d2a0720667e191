package unnamed;

import android.content.Context;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Finds the WOEID (feed location id) of a place name at the weather service:
 * GET base/woeid?q=name answers {"woeid": "...", "note1".."note4": "..."}. The notes of the
 * last lookup are kept for the weather reading.
 */
public class WoeidLookup {
	public static final String NOT_FOUND = "WOEID_NOT_FOUND";
	private static final String TAG = "WeatherWidget.WoeidLookup";

	private static WoeidLookup instance;

	private WeatherConfig result = new WeatherConfig();

	public static synchronized WoeidLookup getInstance() {
		if (instance == null)
			instance = new WoeidLookup();
		return instance;
	}

	/**
	 * Blocking. Never null: NOT_FOUND when the service knows no such place or can't be reached.
	 */
	public String fetchWoeid(Context context, String name) {
		HttpClient client = HttpUtils.createHttpClient();
		try {
			HttpResponse response = client.execute(HttpUtils.createRequest(context,
					"woeid?q=" + URLEncoder.encode(name, "UTF-8"), false, true));
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
				return NOT_FOUND;
			JSONObject json = new JSONObject(IoUtils.readString(HttpUtils.getDecodedStream(response), "UTF-8"));
			String woeid = json.optString("woeid", "");
			if (woeid.length() == 0)
				return NOT_FOUND;
			WeatherConfig config = new WeatherConfig();
			config.note1 = json.optString("note1", "");
			config.note2 = json.optString("note2", "");
			config.note3 = json.optString("note3", "");
			config.note4 = json.optString("note4", "");
			result = config;
			return woeid;
		} catch (Exception e) {
			Log.e(TAG, "woeid lookup of " + name, e);
			return NOT_FOUND;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/** The notes of the last successful lookup. */
	public WeatherConfig getResult() {
		return result;
	}
}
