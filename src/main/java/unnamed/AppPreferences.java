/*
 * Static helpers for weather data, settings and small UI tasks. Weather text goes fetchWeatherXml
 * (or loadDocument) → parseXmlDocument → parseWeatherInfo, which uses parseForecastDays and
 * toCelsius; a numeric condition code can then be turned into an icon name through
 * CONDITION_ICON_MAP by getIconCode and getWeatherIconName. The put/get helpers all read and write
 * the application instance's "setting" preference file, and formatTemperature reads its "corf" key
 * to choose the unit. showToast reuses one shared Toast, and isNetworkAvailable checks every
 * network the ConnectivityManager reports.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.melmeren.launcher.LauncherApplication;
import com.melmeren.launcher.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@SuppressWarnings("deprecation")
public class AppPreferences {
	/**
	 * Maps the feed's numeric condition code to an icon number and is filled once when the class
	 * loads: keys 0 through 47 plus 3200, values from 1 to 18. The map is public and mutable, so
	 * an entry changed elsewhere changes every later getWeatherIconName result.
	 */
	public static Map<Integer, Integer> CONDITION_ICON_MAP;
	/**
	 * One Toast shared by every call, created on first use with the application instance; later
	 * calls only change its text and duration and show it again.
	 */
	private static Toast toast;
	static {
		CONDITION_ICON_MAP = new HashMap<Integer, Integer>();
		CONDITION_ICON_MAP.put(0, 6);
		CONDITION_ICON_MAP.put(1, 7);
		CONDITION_ICON_MAP.put(2, 1);
		CONDITION_ICON_MAP.put(3, 9);
		CONDITION_ICON_MAP.put(4, 9);
		CONDITION_ICON_MAP.put(5, 10);
		CONDITION_ICON_MAP.put(6, 10);
		CONDITION_ICON_MAP.put(7, 10);
		CONDITION_ICON_MAP.put(8, 4);
		CONDITION_ICON_MAP.put(9, 5);
		CONDITION_ICON_MAP.put(10, 6);
		CONDITION_ICON_MAP.put(11, 8);
		CONDITION_ICON_MAP.put(12, 8);
		CONDITION_ICON_MAP.put(13, 11);
		CONDITION_ICON_MAP.put(14, 12);
		CONDITION_ICON_MAP.put(15, 13);
		CONDITION_ICON_MAP.put(16, 14);
		CONDITION_ICON_MAP.put(17, 18);
		CONDITION_ICON_MAP.put(18, 4);
		CONDITION_ICON_MAP.put(19, 17);
		CONDITION_ICON_MAP.put(20, 16);
		CONDITION_ICON_MAP.put(21, 17);
		CONDITION_ICON_MAP.put(22, 16);
		CONDITION_ICON_MAP.put(23, 2);
		CONDITION_ICON_MAP.put(24, 1);
		CONDITION_ICON_MAP.put(25, 1);
		CONDITION_ICON_MAP.put(26, 2);
		CONDITION_ICON_MAP.put(27, 2);
		CONDITION_ICON_MAP.put(28, 2);
		CONDITION_ICON_MAP.put(29, 2);
		CONDITION_ICON_MAP.put(30, 2);
		CONDITION_ICON_MAP.put(31, 1);
		CONDITION_ICON_MAP.put(32, 1);
		CONDITION_ICON_MAP.put(33, 1);
		CONDITION_ICON_MAP.put(34, 1);
		CONDITION_ICON_MAP.put(35, 10);
		CONDITION_ICON_MAP.put(36, 1);
		CONDITION_ICON_MAP.put(37, 9);
		CONDITION_ICON_MAP.put(38, 9);
		CONDITION_ICON_MAP.put(39, 9);
		CONDITION_ICON_MAP.put(40, 8);
		CONDITION_ICON_MAP.put(41, 13);
		CONDITION_ICON_MAP.put(42, 11);
		CONDITION_ICON_MAP.put(43, 12);
		CONDITION_ICON_MAP.put(44, 2);
		CONDITION_ICON_MAP.put(45, 9);
		CONDITION_ICON_MAP.put(46, 11);
		CONDITION_ICON_MAP.put(47, 9);
		CONDITION_ICON_MAP.put(3200, 1);
	}

	/**
	 * Uses duration 0, the value of Toast.LENGTH_SHORT.
	 */
	public static void showToast(String msg) {
		showToastWithDuration(msg, 0);
	}

	/**
	 * duration goes straight to Toast.setDuration, so callers pass Toast.LENGTH_SHORT (0) or
	 * Toast.LENGTH_LONG (1). Any exception from creating or showing the toast is swallowed: a
	 * failure shows nothing and never reaches the caller.
	 */
	public static void showToastWithDuration(String msg, int duration) {
		Math.min(1, Math.max(duration, 0));
		try {
			if (toast == null) {
				toast = Toast.makeText(LauncherApplication.getInstance(), msg, Toast.LENGTH_SHORT);
			}
			toast.setText(msg);
			toast.setDuration(duration);
			toast.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Downloads the feed at buildUrl's address and returns the whole body as text. A network
	 * error, a timeout or a response without an entity returns "". The status code is not checked,
	 * so any response body comes back as it is.
	 */
	public static String fetchWeatherXml(Context paramContext,
			String paramString) {
		String content = "";
		String url = buildUrl(paramContext, paramString);

		BasicHttpParams httpParameters = new BasicHttpParams();
		// Connect and read timeouts are both 20 000 ms: the call waits at most 20 s for a
		// connection and at most 20 s between reads.
		int timeoutConnection = 20000;
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		int timeoutSocket = 20000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		HttpClient localHttpClient = new DefaultHttpClient(httpParameters);
		HttpGet httpGet = new HttpGet(url);
		try {
			HttpEntity httpEntity = localHttpClient.execute(httpGet).getEntity();

			if (httpEntity != null) {
				InputStream inputStream = httpEntity.getContent();
				InputStreamReader inputStreamReader = new InputStreamReader(
						inputStream);
				BufferedReader buffreader = new BufferedReader(
						inputStreamReader);

				StringBuilder sb = new StringBuilder();
				String line = null;
				// readLine strips line endings, and appending "\n" restores them, so a body with
				// lines "a" and "b" becomes "a\nb\n".
				while ((line = buffreader.readLine()) != null) {
					sb.append(line + "\n");
				}
				content = sb.toString();
			}

			return content;
		} catch (Exception e) {
			return content;
		} finally {
			// Runs on every exit, whether returning or failing, and frees the connections of the
			// client built for this single call.
			localHttpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * The forecast feed of a WOEID, below the weather service's base address (the setting
	 * HttpUtils.WEATHER_SERVICE_URL_KEY).
	 */
	public static String buildUrl(Context context, String woeid) {
		return HttpUtils.getBaseUrl(context) + "/forecastrss?w=" + woeid;
	}

	/**
	 * GETs the url as fetchWeatherXml does and parses the body; null when the body is no XML.
	 * A server that can't be reached or answers other than 200 throws the matching UpdateException.
	 */
	public static Document loadDocument(Context context, String url) throws UpdateException {
		HttpClient client = HttpUtils.createHttpClient();
		try {
			HttpResponse response = client.execute(new HttpGet(url));
			// Any status other than 200 stops here, before the body is read.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
				throw new UpdateException(UpdateException.UPDATE_RESPONSE_STATUS_CODE_ERROR);
			HttpEntity entity = response.getEntity();
			if (entity == null)
				return null;
			return parseXmlDocument(context, IoUtils.readString(entity.getContent()));
		} catch (IOException e) {
			throw new UpdateException(UpdateException.UPDATE_RESPONSE_RETURN_IO_ERROR);
		} finally {
			// Also runs when an UpdateException is thrown, so the per-call client is released on
			// every path.
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Parses the text into a DOM Document and returns null on any failure, such as malformed XML,
	 * so callers must check for null. The text is converted to bytes with the platform default
	 * charset before parsing.
	 */
	public static Document parseXmlDocument(Context paramContext,
			String paramString) {
		Document localDocument = null;
		DocumentBuilderFactory localDocumentBuilderFactory = DocumentBuilderFactory
				.newInstance();
		// When the factory does not support this feature, setFeature throws, the exception is
		// ignored and parsing continues with the factory's defaults.
		try {
			// reject DOCTYPE declarations so no external entity is resolved
			localDocumentBuilderFactory.setFeature(
					"http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (Exception e) {
		}
		try {
			DocumentBuilder db = localDocumentBuilderFactory
					.newDocumentBuilder();
			// The factory is not namespace aware by default, so element names keep their prefixes;
			// that is why parseWeatherInfo can look up tags such as "yweather:location" by their
			// full names.
			localDocument = db.parse(new ByteArrayInputStream(paramString
					.getBytes()));
		} catch (Exception localException) {
		}
		return localDocument;
	}

	/**
	 * Copies values from a parsed feed into a new WeatherInfo, then adds the forecast days and the
	 * four notes from the config. It reads the first title, description, language and
	 * lastBuildDate elements, attributes of the first location, wind, atmosphere, astronomy and
	 * condition elements, the third title, and the first geo:lat and geo:long, passing each value
	 * to the setter written beside it. Any missing element or attribute, a non-integer code or
	 * temp, or a bad forecast entry throws inside the try, so the caller gets either every field
	 * or null.
	 */
	public static WeatherInfo parseWeatherInfo(Context paramContext,
			Document doc, WeatherConfig paramWeatherConfig) {
		WeatherInfo localWeatherInfo = null;
		localWeatherInfo = new WeatherInfo();
		try {

			NodeList titlelstNmElmnt = doc.getElementsByTagName("title");
			Node titlelstNm = titlelstNmElmnt.item(0);
			// A feed whose first title is the service's fixed error title yields null instead of a
			// result.
			if (titlelstNm.getTextContent().equals("Yahoo! Weather - Error")) {
				return null;
			}
			localWeatherInfo.setSummary(titlelstNm.getTextContent());
			NodeList descriptionlstNmElmnt = doc
					.getElementsByTagName("description");
			Node descriptionlstNm = descriptionlstNmElmnt.item(0);
			localWeatherInfo.setLatitude(descriptionlstNm.getTextContent());
			NodeList languagelstNmElmnt = doc.getElementsByTagName("language");
			Node languagelstNm = languagelstNmElmnt.item(0);
			localWeatherInfo
					.setLongitude(languagelstNm.getTextContent());
			NodeList lastBuildDatelstNmElmnt = doc
					.getElementsByTagName("lastBuildDate");
			Node lastBuildDatelstNm = lastBuildDatelstNmElmnt.item(0);
			localWeatherInfo.setOffsetLat(lastBuildDatelstNm.getTextContent());

			NodeList yweatherlocation = doc
					.getElementsByTagName("yweather:location");

			Element element = (Element) yweatherlocation.item(0);

			NamedNodeMap attrs = element.getAttributes();

			Node cityAttr = attrs.getNamedItem("city");
			localWeatherInfo.setOffsetLon(cityAttr.getNodeValue());

			Node regionAttr = attrs.getNamedItem("region");
			localWeatherInfo.setRadius(regionAttr.getNodeValue());

			Node countryAttr = attrs.getNamedItem("country");
			localWeatherInfo.setConditionText(countryAttr.getNodeValue());

			NodeList yweatherwind = doc
					.getElementsByTagName("yweather:wind");

			Element elementYear = (Element) yweatherwind.item(0);

			NamedNodeMap attrsYwearth = elementYear.getAttributes();

			Node windChillAttr = attrsYwearth.getNamedItem("chill");
			localWeatherInfo.setAddition(windChillAttr.getNodeValue());

			Node windRegionAttr = attrsYwearth.getNamedItem("direction");
			localWeatherInfo.setPostal(windRegionAttr.getNodeValue());

			Node windSpeedAttr = attrsYwearth.getNamedItem("speed");
			localWeatherInfo.setNeighborhood(windSpeedAttr.getNodeValue());

			NodeList yweatheratmosphere = doc
					.getElementsByTagName("yweather:atmosphere");

			Element yweatheratmosphereel = (Element) yweatheratmosphere.item(0);

			NamedNodeMap yweatheratmosphereAttrs = yweatheratmosphereel
					.getAttributes();

			Node humidityAttr = yweatheratmosphereAttrs
					.getNamedItem("humidity");
			localWeatherInfo.setCity(humidityAttr.getNodeValue());

			Node visibilityAttr = yweatheratmosphereAttrs
					.getNamedItem("visibility");
			localWeatherInfo.setCounty(visibilityAttr.getNodeValue());

			Node pressureAttr = yweatheratmosphereAttrs
					.getNamedItem("pressure");
			localWeatherInfo.setState(pressureAttr.getNodeValue());

			Node risingAttr = yweatheratmosphereAttrs.getNamedItem("rising");
			localWeatherInfo.setCountry(risingAttr.getNodeValue());

			NodeList yweatherastronomy = doc
					.getElementsByTagName("yweather:astronomy");

			Element yweatherastronomyel = (Element) yweatherastronomy.item(0);

			NamedNodeMap yweatherastronomyAttrs = yweatherastronomyel
					.getAttributes();

			Node sunriseAttr = yweatherastronomyAttrs.getNamedItem("sunrise");
			localWeatherInfo.setCountryCode(sunriseAttr.getNodeValue());

			Node sunsetAttr = yweatherastronomyAttrs.getNamedItem("sunset");
			localWeatherInfo.setStateCode(sunsetAttr.getNodeValue());

			NodeList titlelstNmElmntcog = doc.getElementsByTagName("title");
			// item(2) is the third title in document order; with fewer than three titles it is
			// null and the next call fails into the null result.
			Node titlelstNmcog = titlelstNmElmntcog.item(2);

			localWeatherInfo.setWoeid(titlelstNmcog.getTextContent());

			NodeList text = doc.getElementsByTagName("geo:lat");
			Node forecastTextN = text.item(0);
			localWeatherInfo.setForecastText(forecastTextN.getTextContent());

			NodeList wind = doc.getElementsByTagName("geo:long");
			Node windTextN = wind.item(0);
			localWeatherInfo.setWindText(windTextN.getTextContent());

			NodeList yweathercondition = doc
					.getElementsByTagName("yweather:condition");

			Element conelement = (Element) yweathercondition.item(0);

			NamedNodeMap conelementAttrs = conelement.getAttributes();

			Node codeAttr = conelementAttrs.getNamedItem("code");
			// parseInt throws for an empty or non-integer code such as "26.5", which also ends in
			// null.
			localWeatherInfo.setConditionCode(Integer.parseInt(codeAttr
					.getNodeValue()));

			Node descriptionAttr = conelementAttrs.getNamedItem("text");
			localWeatherInfo.setDescription(descriptionAttr.getNodeValue());

			Node tempAttr = conelementAttrs.getNamedItem("temp");
			// The current temperature is stored as the feed gives it, without toCelsius, while
			// forecast lows and highs are converted.
			localWeatherInfo.setTemperatureF(Integer.parseInt(tempAttr
					.getNodeValue()));

			Node dateAttr = conelementAttrs.getNamedItem("date");
			localWeatherInfo.setTitle(dateAttr.getNodeValue());

			localWeatherInfo.days = parseForecastDays(doc);
			// The config must be non-null; a null config throws here and the parsed result is
			// dropped as null.
			localWeatherInfo.note1 = paramWeatherConfig.note1;
			localWeatherInfo.note2 = paramWeatherConfig.note2;
			localWeatherInfo.note4 = paramWeatherConfig.note4;
			localWeatherInfo.note3 = paramWeatherConfig.note3;
			return localWeatherInfo;
		} catch (Exception localException) {
			return null;
		}

	}

	/**
	 * The feed's forecast elements (day, date "d MMM yyyy", low and high in °F, code) as days with
	 * the feed's condition code and temperatures in °C, as DayWeather keeps them.
	 */
	private static List<DayWeather> parseForecastDays(Document doc) throws ParseException {
		List<DayWeather> days = new ArrayList<DayWeather>();
		NodeList forecasts = doc.getElementsByTagName("yweather:forecast");
		// Locale.US makes month names parse in English whatever the device locale; a date that
		// doesn't match throws ParseException, which makes parseWeatherInfo return null.
		SimpleDateFormat format = new SimpleDateFormat("d MMM yyyy", Locale.US);
		for (int i = 0; i < forecasts.getLength(); i++) {
			Element day = (Element) forecasts.item(i);
			// A missing attribute reads as "", so parseInt throws NumberFormatException and the
			// whole parse fails. A feed with no forecast elements gives an empty list.
			days.add(new DayWeather(format.parse(day.getAttribute("date")),
					String.valueOf(toCelsius(Integer.parseInt(day.getAttribute("low")))),
					String.valueOf(toCelsius(Integer.parseInt(day.getAttribute("high")))),
					Integer.parseInt(day.getAttribute("code")), "", ""));
		}
		return days;
	}

	/**
	 * (f - 32) * 5 is integer arithmetic, the division by 9f is floating point, and Math.round
	 * gives the nearest whole degree. 50 °F: 18 * 5 = 90, 90 / 9 = 10.0, result 10; 33 °F: 5 / 9 ≈
	 * 0.56, result 1; -40 °F: -360 / 9 = -40.
	 */
	static int toCelsius(int fahrenheit) {
		return Math.round((fahrenheit - 32) * 5 / 9f);
	}

	/**
	 * Whether the launcher may load its interstitial ad: only with a network to load it over.
	 */
	public static boolean isAdEnabled(Context context) {
		return isNetworkAvailable(context);
	}

	/**
	 * Returns true as soon as any network from getAllNetworkInfo is connected or connecting. It
	 * returns false when there is no connectivity service, the array is null, nothing is
	 * connected, or any Throwable is raised. "connectivity" is the value of
	 * Context.CONNECTIVITY_SERVICE.
	 */
	public static boolean isNetworkAvailable(Context paramContext) {
		try {
			ConnectivityManager localConnectivityManager = (ConnectivityManager) paramContext
					.getSystemService("connectivity");
			if (localConnectivityManager == null)
				return false;
			NetworkInfo[] arrayOfNetworkInfo = localConnectivityManager
					.getAllNetworkInfo();
			if (arrayOfNetworkInfo != null) {
				int i = arrayOfNetworkInfo.length;
				for (int j = 0; j < i; j++) {
					NetworkInfo localNetworkInfo = arrayOfNetworkInfo[j];
					if (localNetworkInfo.isConnectedOrConnecting())
						return true;
				}
			}

			return false;
		} catch (Throwable localThrowable) {
		}
		return false;
	}

	/**
	 * Every put and get helper below uses the same "setting" file. MODE_MULTI_PROCESS makes
	 * getSharedPreferences check for changes written by other processes, and commit() writes to
	 * disk before returning.
	 */
	public static void putString(String key, String val) {
		SharedPreferences.Editor editor = LauncherApplication.getInstance().getSharedPreferences(
				"setting", Context.MODE_MULTI_PROCESS).edit();
		editor.putString(key, val);
		editor.commit();
	}

	/**
	 * Returns def when the key is absent. A key stored with a different type throws
	 * ClassCastException, and the same holds for getInt3 and getLong3.
	 */
	public static String getString3(String key, String def) {
		SharedPreferences reader = LauncherApplication.getInstance()
				.getSharedPreferences("setting",
						Context.MODE_MULTI_PROCESS);
		return reader.getString(key, def);
	}

	/**
	 * formatTemperature reads "corf" through this getter, with default 0.
	 */
	public static int getInt3(String key, int def) {
		SharedPreferences reader = LauncherApplication.getInstance()
				.getSharedPreferences("setting",
						Context.MODE_MULTI_PROCESS);
		return reader.getInt(key, def);
	}

	public static void putInt(String key, int val) {
		SharedPreferences.Editor editor = LauncherApplication.getInstance().getSharedPreferences(
				"setting", Context.MODE_MULTI_PROCESS).edit();
		editor.putInt(key, val);
		editor.commit();
	}

	public static void putLong(String key, long val) {
		SharedPreferences.Editor editor = LauncherApplication.getInstance().getSharedPreferences(
				"setting", Context.MODE_MULTI_PROCESS).edit();
		editor.putLong(key, val);
		editor.commit();
	}

	public static long getLong3(String key, long def) {
		SharedPreferences reader = LauncherApplication.getInstance()
				.getSharedPreferences("setting",
						Context.MODE_MULTI_PROCESS);
		return reader.getLong(key, def);
	}

	/**
	 * Codes outside the map, for example 99 or -1, fall back to icon 1, the same icon that 3200
	 * maps to.
	 */
	public static int getIconCode(int code) {
		return CONDITION_ICON_MAP.containsKey(code) ? CONDITION_ICON_MAP
				.get(code) : 1;
	}

	/**
	 * With the night flag set, icons 1 and 2 get "_night" names; every other icon becomes
	 * "clockweather_w" plus its number. Code 32 maps to 1 and gives "clockweather_w1" by day and
	 * "clockweather_w1_night" by night; code 15 maps to 13 and gives "clockweather_w13" either
	 * way.
	 */
	public static String getWeatherIconName(int paramInt,
			boolean paramBoolean) {
		int i = getIconCode(paramInt);
		if (i > 0)
			if ((paramBoolean) && (i == 1))
				return "clockweather_w1_night";
			else if ((paramBoolean) && (i == 2))
				return "clockweather_w2_night";
			else
				return "clockweather_w" + i;
		if (paramBoolean)
			return "clockweather_w1_night";
		else
			return "clockweather_w_nodata_3_0";
	}

	/**
	 * Empty or null text gives "". With "corf" at 0, the default, the text is kept and followed by
	 * the temp_unit string. Otherwise the text is read as a number and converted as c × 1.8 + 32,
	 * then rounded by %.0f: "20" gives 68, "21.5" gives 70.7, shown as 71, and the temp_f_unit
	 * string follows.
	 */
	public static String formatTemperature(String text) {
		if (TextUtils.isEmpty(text)) {
			return "";
		} else {
			if (getInt3("corf", 0) == 0) {
				return text + LauncherApplication.getInstance().getString(R.string.temp_unit);
			} else {
				try {
					int num = Integer.valueOf((String.format("%.0f",
							(Double.valueOf(text) * 1.8 + 32))));
					return num
							+ (LauncherApplication.getInstance().getString(R.string.temp_f_unit));
				} catch (Exception e) {
					// Text that can't be converted sets "corf" back to 0, so later calls skip
					// conversion as well, and this value is shown unconverted.
					putInt("corf", 0);
					return text + LauncherApplication.getInstance().getString(R.string.temp_unit);
				}
			}
		}
	}

	/**
	 * Uses the same "setting" file opened with MODE_PRIVATE instead of MODE_MULTI_PROCESS;
	 * getFullAdTime reads the value back and returns 0 until one has been saved.
	 */
	public static void saveFullAdTime(long time){
		SharedPreferences.Editor editor = LauncherApplication.getInstance().getSharedPreferences("setting",
				Context.MODE_PRIVATE).edit();
		editor.putLong("lastshowFullAd", time);
		editor.commit();
	}
	
	public static long getFullAdTime(){
		SharedPreferences reader = LauncherApplication.getInstance()
				.getSharedPreferences("setting",
						Context.MODE_PRIVATE);
		return reader.getLong("lastshowFullAd", 0);
	}
}
