/*
 * Fetches realtime weather for one City on an AsyncTask worker thread and reports the outcome to a
 * RealtimeUpdateListener. onPreExecute announces the start, and doInBackground runs updateWeather
 * and then fetchRealtime, which checks the network, sends an HTTP GET and hands the body to
 * parseStream. parseStream merges the parsed data with the cached copy and stores the result and
 * the update time through WeatherStorage. Failures become UpdateException codes that updateWeather
 * records in fields, and dispatchResult reads those fields after the worker finishes.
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

import net.melmeren.launcher.widget.clockweather.bean.City;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;

public class RealtimeWeatherUpdateTask extends AsyncTask<String, Void, WeatherRealtime> {
	private final boolean manual;

	private final Context context;
	private City city;
	/**
	 * Set only by updateWeather's catch blocks, while errorCode holds the UpdateException code or
	 * -1 for any other exception; dispatchResult reads both afterwards.
	 */
	private boolean failed = false;
	private RealtimeUpdateListener listener;
	private int errorCode;

	public RealtimeWeatherUpdateTask(Context context, City city, boolean manual, RealtimeUpdateListener listener) {
		this.context = context;
		this.city = city;
		this.manual = manual;
		this.listener = listener;
	}

	protected void onPreExecute() {
		if (listener != null) {
			listener.onUpdateStarted(manual);
		}
	}

	@Override
	protected WeatherRealtime doInBackground(String... params) {
		return updateWeather(params);
	}

	/**
	 * With a null city nothing is fetched and null is returned with failed still false, so the
	 * listener gets a null result and error id 0. Errors are caught here rather than thrown so
	 * that dispatchResult can translate them.
	 */
	protected WeatherRealtime updateWeather(String... params) {
		WeatherRealtime weather = null;

		try {
			if ((city != null)) {
				weather = fetchRealtime(context, city);
			}
		} catch (UpdateException e) {
			errorCode = e.getErrorCode();
			if (e.getMessage() != null) {
				Log.e("WeatherWidget.RealtimeWeatherUpdateTask", e.getMessage());
			}
			failed = true;
		} catch (Exception e) {
			errorCode = -1;
			Log.e("WeatherWidget.RealtimeWeatherUpdateTask", "update weather exception", e);
			failed = true;
		}

		return weather;
	}

	@Override
	protected void onPostExecute(WeatherRealtime result) {
		dispatchResult(result);
	}

	/**
	 * An error string is picked only when the result is null and failed is set. Example: with no
	 * network, fetchRealtime throws code 1, so errorCode is 1 and the id becomes
	 * clockweather_error_UPDATE_NETWORK_NOT_AVAILABLE; -1 and any code not listed fall back to
	 * clockweather_error_updateFailed.
	 */
	protected void dispatchResult(WeatherRealtime result) {
		int errorResourceId = 0;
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

	public WeatherRealtime fetchRealtime(final Context context, final City city)
			throws Exception {
		WeatherRealtime realtime = null;
		if ((city != null)) {
			if (!AppPreferences.isNetworkAvailable(context)) {
				throw new UpdateException(UpdateException.UPDATE_NETWORK_NOT_AVAILABLE);
			}
			String cityCode = city.getCityCode();

			String httpRequestUrl = "&param={1}";
			try {
				// MessageFormat fills {1} with the encoded "realtime" argument, giving
				// "&param=realtime"; UTF-8 is always supported, so the empty catch is not reached
				// in practice.
				httpRequestUrl = MessageFormat.format(httpRequestUrl, URLEncoder.encode(cityCode, "utf-8"), URLEncoder.encode("realtime", "utf-8"));
			} catch (UnsupportedEncodingException e) {
			}
			HttpClient httpClient = HttpUtils.createHttpClient();
			HttpGet httpRequest = (HttpGet) HttpUtils.createRequest(context, httpRequestUrl, true, true);

			HttpResponse httpResponse = null;
			try {
				// Any failure other than ClientProtocolException while executing, including
				// runtime errors, is reported as code 2.
				httpResponse = httpClient.execute(httpRequest);
			} catch (ClientProtocolException e) {
				Log.e("WeatherWidget.RealtimeWeatherUpdateTask", "clientProtocalError");
			} catch (Throwable e) {
				throw new UpdateException(UpdateException.UPDATE_RESPONSE_RETURN_IO_ERROR);
			}
			// Only status 200 is read; a missing status line or any other status becomes code 3,
			// with the status in the message that updateWeather logs.
			if (httpResponse.getStatusLine() == null || httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				throw new UpdateException(UpdateException.UPDATE_RESPONSE_STATUS_CODE_ERROR, "status code:" + ((httpResponse.getStatusLine() == null) ? "null" : httpResponse.getStatusLine().getStatusCode()));
			} else {
				InputStream inputStream = null;
				try {
					// Stream and parse failures map to codes 5 (IllegalStateException), 8
					// (IOException) and 7 (JSONException).
					inputStream = HttpUtils.getDecodedStream(httpResponse);
					realtime = parseStream(inputStream, city);
				} catch (IllegalStateException e) {
					throw new UpdateException(UpdateException.UPDATE_PARSE_RETURN_STREAM_NULL_ERROR);
				} catch (IOException e) {
					throw new UpdateException(UpdateException.UPDATE_PARSE_DATA_IO_ERROR);
				} catch (JSONException e) {
					throw new UpdateException(UpdateException.UPDATE_PARSE_DATA_DATE_ERROR);
				}
			}
		}
		return realtime;
	}

	/**
	 * Reads the body as ISO-8859-1, one char per byte, joins the lines without their separators
	 * and passes the text through CommonUtils.loadConvert before JSON parsing; the reader is
	 * closed in finally even when parsing or saving throws.
	 */
	private WeatherRealtime parseStream(InputStream inputStream, City city)
			throws IOException, JSONException, UpdateException {
		WeatherRealtime result = null;
		BufferedReader streamReader = null;
		try {
			streamReader = new BufferedReader(new InputStreamReader(inputStream, "iso8859-1"));
			StringBuilder responseStrBuilder = new StringBuilder();

			String inputStr;
			while ((inputStr = streamReader.readLine()) != null) {
				responseStrBuilder.append(inputStr);
			}

			String response = CommonUtils.loadConvert(responseStrBuilder.toString().toCharArray(), 0, responseStrBuilder.length(), new char[]{});
			result = WeatherRealtime.fromJson(response);
			// Merging before saving makes storage hold the combined record, and the time is saved
			// only after the weather itself was written.
			result = mergeWithCache(result);
			WeatherStorage.saveRealtimeWeather(context, city, result.toJson().toString());
			WeatherStorage.saveRealtimeUpdateTime(context, System.currentTimeMillis());
		} finally {
			if (streamReader != null) {
				streamReader.close();
			}
		}
		return result;
	}

	/**
	 * Loads the stored JSON for the fresh object's city and lets that cached object absorb the new
	 * data through mergeFrom. Any failure to load or parse the cache is ignored, and the fresh
	 * object is then returned unchanged.
	 */
	private WeatherRealtime mergeWithCache(WeatherRealtime realtime) {
		WeatherRealtime result = null;
		try {
			String rawData = WeatherStorage.loadRealtimeWeather(context, realtime.city);
			result = WeatherRealtime.fromJson(rawData);
		} catch (Exception e) {
			
		}
		if (result != null) {
			result.mergeFrom(realtime);
		} else {
			result = realtime;
		}
		return result;
	}
}
