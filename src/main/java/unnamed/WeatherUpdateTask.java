/*
 * Fetches a WeatherCondition and then an AirQuality for one City on an AsyncTask worker thread,
 * and reports to a WeatherUpdateListener. fetchWeather runs both HTTP requests through requestHttp
 * and the parse methods and attaches the air quality to the condition; updateWeather then merges
 * the result with stored data and saves it through WeatherStorage. A failure in the condition
 * request aborts the update with an UpdateException code, while air quality failures are dropped.
 * The code lands in fields that dispatchResult reads after the worker finishes to choose an error
 * string.
 */
package unnamed;

import android.content.Context;

import com.melmeren.launcher.R;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

import net.melmeren.launcher.widget.clockweather.bean.AirQuality;
import net.melmeren.launcher.widget.clockweather.bean.City;
import net.melmeren.launcher.widget.clockweather.bean.WeatherCondition;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherUpdateTask extends
		AsyncTask<String, Void, WeatherCondition> {
	private final boolean manual;

	private final Context context;
	private City city;
	/**
	 * Set only by updateWeather's catch blocks; together with errorCode (-1 for exceptions other
	 * than UpdateException) it drives dispatchResult.
	 */
	private boolean failed = false;
	private WeatherUpdateListener listener;
	private int errorCode;

	public WeatherUpdateTask(Context context, City city, boolean manual, WeatherUpdateListener listener) {
		this.context = context;
		this.city = city;
		this.manual = manual;
		this.listener = listener;
	}

	/**
	 * Called before the background thread task begins which is updating the
	 * weather data.
	 * 
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	protected void onPreExecute() {
		if (listener != null) {
			listener.onUpdateStarted(manual);
		}
	}

	@Override
	protected WeatherCondition doInBackground(String... params) {
		return updateWeather(params);
	}

	/**
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	protected WeatherCondition updateWeather(String... params) {
		WeatherCondition weather = null;

		try {
			// A null city skips everything and returns null with failed false. fetchWeather
			// substitutes an empty WeatherCondition for a missing one, so weather is non-null once
			// it returns; the stored record is looked up by the fresh condition's location and
			// saved after merging.
			if (city != null) {
				weather = fetchWeather(context, city);
				if (weather != null) {
					weather = WeatherStorage.mergeStoredCondition(context, weather.getLocation(), weather);
				}
				WeatherStorage.saveWeatherCondition(context, weather);
			}
		} catch (UpdateException e) {
			errorCode = e.getErrorCode();
			if (e.getMessage() != null) {
				Log.e("WeatherWidget.WeatherUpdateTask", e.getMessage());
			}
			failed = true;
		} catch (Exception e) {
			errorCode = -1;
			Log.e("WeatherWidget.WeatherUpdateTask", "update weather exception", e);
			failed = true;
		}

		return weather;
	}

	/**
	 * Called after the background thread finishes its task.
	 * 
	 * @see android.os.AsyncTask#onPostExecute(Result)
	 */
	@Override
	protected void onPostExecute(WeatherCondition result) {
		dispatchResult(result);
	}

	protected void dispatchResult(WeatherCondition result) {
		int errorResourceId = 0;
		// Error ids are chosen only for a null result with failed set. For example, errorCode 8
		// from a body read failure gives clockweather_error_UPDATE_PARSE_DATA_IO_ERROR, and -1 or
		// an unlisted code falls back to clockweather_error_updateFailed. A condition without air
		// quality still counts as success.
		if ((result == null) && failed) {
			switch (errorCode) {
			case -1:
				errorResourceId = R.string.clockweather_error_updateFailed;
				break;
			case UpdateException.UPDATE_NETWORK_NOT_AVAILABLE:
				errorResourceId = R.string.clockweather_error_UPDATE_NETWORK_NOT_AVAILABLE;
				break;
			case UpdateException.UPDATE_RESPONSE_RETURN_IO_ERROR:
				errorResourceId = R.string.clockweather_error_UPDATE_RESPONSE_RETURN_IO_ERROR;
				break;
			case UpdateException.UPDATE_RESPONSE_STATUS_CODE_ERROR:
				errorResourceId = R.string.clockweather_error_UPDATE_RESPONSE_STATUS_CODE_ERROR;
				break;
			case UpdateException.UPDATE_PARSER_BUILDER_ERROR:
				errorResourceId = R.string.clockweather_error_UPDATE_PARSER_BUILDER_ERROR;
				break;
			case UpdateException.UPDATE_PARSE_RETURN_STREAM_NULL_ERROR:
				errorResourceId = R.string.clockweather_error_UPDATE_PARSE_RETURN_STREAM_NULL_ERROR;
				break;
			case UpdateException.UPDATE_PARSE_DATA_FORMAT_ERROR:
				errorResourceId = R.string.clockweather_error_UPDATE_PARSE_DATA_FORMAT_ERROR;
				break;
			case UpdateException.UPDATE_PARSE_DATA_DATE_ERROR:
				errorResourceId = R.string.clockweather_error_UPDATE_PARSE_DATA_DATE_ERROR;
				break;
			case UpdateException.UPDATE_PARSE_DATA_IO_ERROR:
				errorResourceId = R.string.clockweather_error_UPDATE_PARSE_DATA_IO_ERROR;
				break;
			default:
				errorResourceId = R.string.clockweather_error_updateFailed;
			}
		}
		if (listener != null) {
			listener.onUpdateFinished(result, failed, errorResourceId, manual);
		}
	}

	/**
	 * Checks the network first (code 1), then requests the condition, whose UpdateException
	 * propagates and aborts the update. Air quality is fetched only after the condition succeeds,
	 * and any exception from it is discarded, so the condition is returned without it.
	 */
	private WeatherCondition fetchWeather(final Context context, final City city)
			throws UpdateException {
		WeatherCondition weatherCondition = null;
		if (city != null) {
			if (!AppPreferences.isNetworkAvailable(context)) {
				throw new UpdateException(UpdateException.UPDATE_NETWORK_NOT_AVAILABLE);
			}
			weatherCondition = fetchCondition(context, city);
			if (weatherCondition == null) {
				weatherCondition = new WeatherCondition();
			}
			try {
				AirQuality airQuality = fetchAirQuality(context, city);
				if (airQuality != null) {
					weatherCondition.addAirQuality(airQuality);
				}
			} catch (Exception e) {
			}
		}
		return weatherCondition;
	}

	/**
	 * Requests the condition for the city code, URL-encoded as UTF-8, and returns the parsed
	 * result or throws an UpdateException code.
	 */
	private WeatherCondition fetchCondition(final Context context, final City city)
			throws UpdateException {
		String cityCode = city.getCityCode();
		String httpRequestUrl = "";
		try {
			httpRequestUrl = MessageFormat.format(httpRequestUrl, URLEncoder.encode(cityCode, "utf-8"));
		} catch (UnsupportedEncodingException e) {
		}
		HttpResponse httpResponse = null;
		try {
			// ClientProtocolException extends IOException, so its catch must come before the
			// IOException one; it is only logged, while other I/O failures become code 2.
			httpResponse = requestHttp(context, httpRequestUrl);
		} catch (ClientProtocolException e) {
			Log.e("WeatherWidget.WeatherUpdateTask", "clientProtocalError");
		} catch (IOException e) {
			throw new UpdateException(UpdateException.UPDATE_RESPONSE_RETURN_IO_ERROR);
		}
		// Only status 200 is parsed; a missing status line or any other status throws code 3 with
		// the status text, e.g. "status code:404".
		if ((httpResponse.getStatusLine() != null)
				&& (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)) {
			InputStream inputStream = null;
			try {
				// Parse failures map to 5 (IllegalStateException), 8 (IOException) and 7
				// (JSONException).
				inputStream = HttpUtils.getDecodedStream(httpResponse);
				return parseCondition(inputStream, city);
			} catch (IllegalStateException e) {
				throw new UpdateException(UpdateException.UPDATE_PARSE_RETURN_STREAM_NULL_ERROR);
			} catch (IOException e) {
				throw new UpdateException(UpdateException.UPDATE_PARSE_DATA_IO_ERROR);
			} catch (JSONException e) {
				throw new UpdateException(UpdateException.UPDATE_PARSE_DATA_DATE_ERROR);
			}
		} else {
			throw new UpdateException(UpdateException.UPDATE_RESPONSE_STATUS_CODE_ERROR, "status code:" + ((httpResponse.getStatusLine() == null) ? "null" : httpResponse.getStatusLine().getStatusCode()));
		}
	}

	private AirQuality fetchAirQuality(final Context context, final City city)
			throws UpdateException {
		String httpRequestUrl = "";
		try {
			// Province and city names are URL-encoded only when present, and empty strings are
			// passed otherwise; the city code and the app's package name are passed unencoded.
			httpRequestUrl = MessageFormat.format(httpRequestUrl, city.getCityCode(), (city.getProvince() != null) ? URLEncoder.encode(city.getProvince(), "utf-8") : "", (city.getCity() != null) ? URLEncoder.encode(city.getCity(), "utf-8") : "", context.getPackageName());
		} catch (UnsupportedEncodingException e) {
		}
		HttpResponse httpResponse = null;
		// Same error mapping as fetchCondition: an I/O failure is code 2, a non-200 status is code
		// 3, and parse failures are 5, 8 or 7. fetchWeather discards all of them.
		try {
			httpResponse = requestHttp(context, httpRequestUrl);
		} catch (ClientProtocolException e) {
			Log.e("WeatherWidget.WeatherUpdateTask", "clientProtocalError");
		} catch (IOException e) {
			throw new UpdateException(UpdateException.UPDATE_RESPONSE_RETURN_IO_ERROR);
		}
		if ((httpResponse.getStatusLine() != null)
				&& (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)) {
			InputStream inputStream = null;
			try {
				inputStream = HttpUtils.getDecodedStream(httpResponse);
				return parseAirQuality(inputStream, city);
			} catch (IllegalStateException e) {
				throw new UpdateException(UpdateException.UPDATE_PARSE_RETURN_STREAM_NULL_ERROR);
			} catch (IOException e) {
				throw new UpdateException(UpdateException.UPDATE_PARSE_DATA_IO_ERROR);
			} catch (JSONException e) {
				throw new UpdateException(UpdateException.UPDATE_PARSE_DATA_DATE_ERROR);
			}
		} else {
			throw new UpdateException(UpdateException.UPDATE_RESPONSE_STATUS_CODE_ERROR, "status code:" + ((httpResponse.getStatusLine() == null) ? "null" : httpResponse.getStatusLine().getStatusCode()));
		}
	}

	/**
	 * Builds a new client and GET request through HttpUtils on every call and lets any execution
	 * exception reach the caller, which maps it to an error code.
	 */
	private HttpResponse requestHttp(Context context, String url) throws IOException {
		HttpClient httpClient = HttpUtils.createHttpClient();
		HttpGet httpRequest = (HttpGet) HttpUtils.createRequest(context, url, true, true);
		return httpClient.execute(httpRequest);

	}

	/**
	 * Reads the body as ISO-8859-1, one char per byte, joins the lines without separators and
	 * passes the text through CommonUtils.loadConvert before building the JSONObject for
	 * WeatherCondition.fromJson; the reader is closed in finally even when parsing throws.
	 */
	private WeatherCondition parseCondition(InputStream inputStream, City city)
			throws IOException, JSONException, UpdateException {
		WeatherCondition condition;

		BufferedReader streamReader = null;
		try {
			streamReader = new BufferedReader(new InputStreamReader(inputStream, "iso8859-1"));
			StringBuilder responseStrBuilder = new StringBuilder();

			String inputStr;
			while ((inputStr = streamReader.readLine()) != null) {
				responseStrBuilder.append(inputStr);
			}

			String response = CommonUtils.loadConvert(responseStrBuilder.toString().toCharArray(), 0, responseStrBuilder.length(), new char[]{});
			JSONObject jsonObject = new JSONObject(response);
			condition = WeatherCondition.fromJson(jsonObject);
		} finally {
			if (streamReader != null) {
				streamReader.close();
			}
		}
		return condition;
	}

	private AirQuality parseAirQuality(InputStream inputStream, City city)
			throws IOException, JSONException {
		AirQuality airQuality;
		BufferedReader streamReader = null;
		try {
			// Same steps as parseCondition, except that the body is decoded as UTF-8 rather than
			// ISO-8859-1 before loadConvert.
			streamReader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
			StringBuilder responseStrBuilder = new StringBuilder();

			String inputStr;
			while ((inputStr = streamReader.readLine()) != null) {
				responseStrBuilder.append(inputStr);
			}

			String response = CommonUtils.loadConvert(responseStrBuilder.toString().toCharArray(), 0, responseStrBuilder.length(), new char[]{});
			JSONObject jsonObject = new JSONObject(response);
			airQuality = AirQuality.fromJson(jsonObject);
		} finally {
			if (streamReader != null) {
				streamReader.close();
			}
		}
		return airQuality;
	}
}
