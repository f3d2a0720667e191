/*
 * Looks up a city typed into a CityQueryView on a background thread and shows the outcome on that
 * view. doInBackground hands the first query string to lookupCity. lookupCity turns the string
 * into a WOEID-based value, builds a search address from it, loads a DOM document and parses it
 * into a WeatherInfo. onPostExecute then passes that result to showCity, or null on any failure.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;

import com.melmeren.launcher.LauncherApplication;
import com.melmeren.launcher.R;

import net.melmeren.launcher.widget.clockweather.components.CityQueryView;

import org.w3c.dom.Document;

public class CityLookupTask extends AsyncTask<String, Integer, WeatherInfo> {

	final CityQueryView cityQueryView;

	private CityLookupTask(CityQueryView view) {
		cityQueryView = view;
	}

	/**
	 * The second argument is never used, so this behaves exactly like the private one-argument
	 * constructor.
	 */
	public CityLookupTask(CityQueryView view, CityLookupTask ignored) {
		this(view);
	}

	@Override
	protected WeatherInfo doInBackground(String... params) {
		return lookupCity(params);
	}

	/**
	 * At least one query string is required, since params[0] is read. Returns null when the lookup
	 * yields the "WOEID_NOT_FOUND" marker or when the document cannot be loaded.
	 */
	protected WeatherInfo lookupCity(String... params) {
		WoeidLookup woeid = WoeidLookup.getInstance();
		String url = woeid.fetchWoeid(LauncherApplication.getContext(), params[0]);
		if (!url.equals("WOEID_NOT_FOUND")) {
			String searchUrl = AppPreferences.buildUrl(LauncherApplication.getContext(), url);
			Document result;
			try {
				result = AppPreferences.loadDocument(LauncherApplication.getContext(), searchUrl);
			} catch (UpdateException e) {
				return null;
			}
			WeatherInfo info = AppPreferences.parseWeatherInfo(LauncherApplication.getContext(), result, woeid.getResult());
			if (info != null) {
				// The result keeps the value returned by fetchWoeid, not the built search address.
				info.url = url;
			}
			return info;
		}
		return null;
	}

	@Override
	protected void onPostExecute(WeatherInfo result) {
		showCity(result);
	}

	protected void showCity(WeatherInfo info) {
		super.onPostExecute(info);
		// Message 8 is the one CityQueryHandler reposts every 500 ms for its dot animation.
		// Removing it stops that loop before the label is overwritten.
		CityQueryView.getMessageHandler(this.cityQueryView).removeMessages(8);
		if (info != null) {
			CityQueryView.getButtonLayout(this.cityQueryView).setVisibility(View.VISIBLE);
			CityQueryView.setSelectedCity(this.cityQueryView, info);
			// The label reads note3, a space, the longitude offset, a line break, the description,
			// two spaces and then the formatted Celsius temperature.
			String showinfo = new StringBuilder(String.valueOf(info.note3)).append(" ").append(info.getOffsetLon()).append("\n").append(info.getDescription()).append("  ").append(AppPreferences.formatTemperature(String.valueOf(info.getTemperatureC()))).toString();
			CityQueryView.getSearchResultLabel(this.cityQueryView).setText(showinfo);
		} else {
			final String errString = LauncherApplication.getContext().getString(R.string.not_find_city);
			CityQueryView.getSearchResultLabel(this.cityQueryView).setText(errString);
		}
	}
}
