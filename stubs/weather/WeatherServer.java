package weather;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the weather web service that the clock-and-weather widget asks (the setting
 * weather_service_url). It answers, from one small data file per city (NAME.properties in a
 * folder; see cities/springfield.properties), the requests that the launcher builds below that
 * base address:
 * <ul>
 * <li>{@code woeid?q=NAME}: the place id of a city name as {"woeid", "note1".."note4"};
 * 404 when no file has that city;</li>
 * <li>{@code forecastrss?w=ID}: the forecast feed (RSS with the yweather elements), today's
 * condition and one forecast element per day from today; 404 for an unknown id;</li>
 * <li>the base itself: the JSON condition and air quality, and {@code ?param=realtime}: the
 * realtime reading, both of the city last asked for by id (those requests name no city).</li>
 * </ul>
 * It listens on the loopback address only. Start:
 * {@code java stubs/weather/WeatherServer.java stubs/weather/cities [port]} (port 8080 unless
 * given; the base address is then http://127.0.0.1:8080/weather, the setting's default).
 */
public class WeatherServer {
	public static final String PATH = "/weather";

	private final HttpServer server;
	private final Map<String, Properties> cities = new LinkedHashMap<String, Properties>();
	private volatile Properties current;

	private WeatherServer(File folder, int port) throws IOException {
		File[] files = folder.listFiles();
		if (files == null)
			throw new IOException("no folder " + folder);
		for (File file : files) {
			if (!file.getName().endsWith(".properties"))
				continue;
			Properties city = new Properties();
			try (Reader in = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
				city.load(in);
			}
			cities.put(city.getProperty("woeid"), city);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(PATH, this::answer);
	}

	public static WeatherServer start(File folder, int port) throws IOException {
		WeatherServer weather = new WeatherServer(folder, port);
		weather.server.start();
		return weather;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		WeatherServer weather = start(new File(args.length > 0 ? args[0] : "stubs/weather/cities"),
				args.length > 1 ? Integer.parseInt(args[1]) : 8080);
		System.out.println("Weather stand-in for " + weather.cities.size() + " cities at http://127.0.0.1:"
				+ weather.getPort() + PATH);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(PATH.length());
		String query = exchange.getRequestURI().getRawQuery();
		String value = query == null ? "" : URLDecoder.decode(query.substring(query.indexOf('=') + 1), "UTF-8");
		String body = null;
		String type = "application/json";
		if (path.equals("/woeid")) {
			Properties city = byName(value);
			if (city != null)
				body = "{\"woeid\":\"" + city.getProperty("woeid") + "\",\"note1\":\"" + city.getProperty("country")
						+ "\",\"note2\":\"" + city.getProperty("region") + "\",\"note3\":\"" + place(city)
						+ "\",\"note4\":\"\"}";
		} else if (path.equals("/forecastrss") && cities.containsKey(value)) {
			current = cities.get(value);
			body = feed(current);
			type = "application/rss+xml";
		} else if ((path.isEmpty() || path.equals("/")) && current() != null) {
			body = "realtime".equals(value) ? realtime(current()) : condition(current());
		}
		byte[] bytes = (body == null ? "{}" : body).getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private Properties byName(String name) {
		for (Properties city : cities.values()) {
			if (city.getProperty("city").equalsIgnoreCase(name.trim()) || place(city).equalsIgnoreCase(name.trim()))
				return city;
		}
		return null;
	}

	private Properties current() {
		return current != null ? current : cities.isEmpty() ? null : cities.values().iterator().next();
	}

	private static String place(Properties city) {
		return city.getProperty("city") + ", " + city.getProperty("region");
	}

	/** Day i from today: {code, text, low °F, high °F}, or null when the file has no such day. */
	private static String[] day(Properties city, int i) {
		String day = city.getProperty("day" + i);
		return day == null ? null : day.split("\\s*,\\s*");
	}

	private static Date date(int i) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_YEAR, i);
		return calendar.getTime();
	}

	private static String celsius(String fahrenheit) {
		return String.valueOf(Math.round((Integer.parseInt(fahrenheit) - 32) * 5 / 9.0));
	}

	private static String feed(Properties city) {
		String now = new SimpleDateFormat("EEE, d MMM yyyy h:mm a z", Locale.US).format(new Date());
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
				.append("<rss version=\"2.0\" xmlns:yweather=\"http://xml.weather.yahoo.com/ns/rss/1.0\"")
				.append(" xmlns:geo=\"http://www.w3.org/2003/01/geo/wgs84_pos#\">\n<channel>\n")
				.append("<title>Weather - ").append(place(city)).append("</title>\n")
				.append("<description>Weather for ").append(place(city)).append("</description>\n")
				.append("<language>en-us</language>\n<lastBuildDate>").append(now).append("</lastBuildDate>\n")
				.append("<yweather:location city=\"").append(city.getProperty("city")).append("\" region=\"")
				.append(city.getProperty("region")).append("\" country=\"").append(city.getProperty("country")).append("\"/>\n")
				.append("<yweather:wind chill=\"").append(city.getProperty("temp")).append("\" direction=\"")
				.append(city.getProperty("wind_direction")).append("\" speed=\"").append(city.getProperty("wind_speed")).append("\"/>\n")
				.append("<yweather:atmosphere humidity=\"").append(city.getProperty("humidity"))
				.append("\" visibility=\"10\" pressure=\"").append(city.getProperty("pressure")).append("\" rising=\"0\"/>\n")
				.append("<yweather:astronomy sunrise=\"").append(city.getProperty("sunrise")).append("\" sunset=\"")
				.append(city.getProperty("sunset")).append("\"/>\n")
				.append("<image><title>Weather</title></image>\n<item>\n<title>Conditions for ")
				.append(place(city)).append("</title>\n<geo:lat>").append(city.getProperty("lat"))
				.append("</geo:lat>\n<geo:long>").append(city.getProperty("long")).append("</geo:long>\n")
				.append("<yweather:condition text=\"").append(city.getProperty("text")).append("\" code=\"")
				.append(city.getProperty("code")).append("\" temp=\"").append(city.getProperty("temp"))
				.append("\" date=\"").append(now).append("\"/>\n");
		SimpleDateFormat weekday = new SimpleDateFormat("EEE", Locale.US);
		SimpleDateFormat date = new SimpleDateFormat("d MMM yyyy", Locale.US);
		for (int i = 0; day(city, i) != null; i++) {
			String[] day = day(city, i);
			sb.append("<yweather:forecast day=\"").append(weekday.format(date(i))).append("\" date=\"")
					.append(date.format(date(i))).append("\" low=\"").append(day[2]).append("\" high=\"")
					.append(day[3]).append("\" text=\"").append(day[1]).append("\" code=\"").append(day[0]).append("\"/>\n");
		}
		return sb.append("</item>\n</channel>\n</rss>\n").toString();
	}

	private static String area(Properties city) {
		return "[[\"" + city.getProperty("region") + "\"],[\"" + city.getProperty("city") + "\"],[\""
				+ city.getProperty("city") + "\",\"" + city.getProperty("woeid") + "\"]]";
	}

	/** The condition with its days and air quality; the air-quality request reads the same object. */
	private static String condition(Properties city) {
		StringBuilder sb = new StringBuilder("{\"area\":").append(area(city)).append(",\"time\":")
				.append(System.currentTimeMillis()).append(",\"weather\":[");
		SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		for (int i = 0; day(city, i) != null; i++) {
			String[] day = day(city, i);
			sb.append(i > 0 ? "," : "").append("{\"date\":\"").append(date.format(date(i)))
					.append("\",\"info\":{\"day\":[").append(day[0]).append(",\"").append(day[1]).append("\",")
					.append(celsius(day[3])).append(",\"").append(city.getProperty("wind_speed")).append("\",\"")
					.append(city.getProperty("wind_direction")).append("\"],\"night\":[").append(day[0]).append(",\"")
					.append(day[1]).append("\",").append(celsius(day[2])).append(",\"")
					.append(city.getProperty("wind_speed")).append("\",\"").append(city.getProperty("wind_direction"))
					.append("\"]}}");
		}
		long now = System.currentTimeMillis();
		return sb.append("],\"realtimeTemperature\":\"").append(celsius(city.getProperty("temp")))
				.append("\",\"level\":1,\"value\":").append(city.getProperty("aqi")).append(",\"aqi\":")
				.append(city.getProperty("aqi")).append(",\"quality\":\"").append(city.getProperty("air_quality"))
				.append("\",\"color\":\"\",\"timestamp\":").append(now).append(",\"updateTime\":").append(now)
				.append("}").toString();
	}

	private static String realtime(Properties city) {
		Date now = new Date();
		return "{\"area\":" + area(city) + ",\"realtime\":{\"date\":\"" + new SimpleDateFormat("yyyy-MM-dd").format(now)
				+ "\",\"time\":\"" + new SimpleDateFormat("HH:mm:ss").format(now) + "\",\"weather\":{\"temperature\":\""
				+ celsius(city.getProperty("temp")) + "\",\"img\":" + city.getProperty("code") + "},\"wind\":{\"direct\":\""
				+ city.getProperty("wind_direction") + "\",\"power\":\"" + city.getProperty("wind_speed") + "\"}}}";
	}
}
