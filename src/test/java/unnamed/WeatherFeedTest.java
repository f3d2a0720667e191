package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Parcel;

import java.util.Arrays;
import java.util.Date;

import net.melmeren.launcher.widget.clockweather.ClockWeatherWidgetTest;
import net.melmeren.launcher.widget.clockweather.bean.City;
import net.melmeren.launcher.widget.clockweather.bean.WeatherCondition;
import net.melmeren.launcher.widget.clockweather.bean.WeatherForecast;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import weather.WeatherServer;

/** The rules the weather widget's data rests on: feed parsing, units, stored and parcelled data. */
@RunWith(RobolectricTestRunner.class)
public class WeatherFeedTest {

    /** The forecast feed of Springfield, as the stand-in weather server answers it. */
    private static String FEED;

    @BeforeClass
    public static void fetchFeed() throws Exception {
        WeatherServer server = WeatherServer.start(ClockWeatherWidgetTest.CITIES, 0);
        try (java.io.InputStream in = new java.net.URL("http://127.0.0.1:" + server.getPort()
                + WeatherServer.PATH + "/forecastrss?w=2438841").openStream()) {
            FEED = new String(in.readAllBytes(), "UTF-8");
        } finally {
            server.stop();
        }
    }

    private static WeatherInfo parse(String feed) {
        Context context = RuntimeEnvironment.getApplication();
        return AppPreferences.parseWeatherInfo(context, AppPreferences.parseXmlDocument(context, feed), new WeatherConfig());
    }

    @Test
    public void aFeedWithoutConditionOrWithTheErrorTitleGivesNoReading() {
        assertNotNull(parse(FEED));
        assertNull(parse(FEED.replaceAll("<yweather:condition[^>]*>", "")));
        assertNull(parse(FEED.replace("Weather - Springfield, IL", "Yahoo! Weather - Error")));
    }

    @Test
    public void aServerThatFailsOrIsGoneThrowsItsErrorInsteadOfAFeed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WeatherServer server = WeatherServer.start(ClockWeatherWidgetTest.CITIES, 0);
        String base = "http://127.0.0.1:" + server.getPort() + WeatherServer.PATH;
        assertNotNull(AppPreferences.loadDocument(context, base + "/forecastrss?w=2438841"));
        assertEquals(UpdateException.UPDATE_RESPONSE_STATUS_CODE_ERROR, errorOf(context, base + "/forecastrss?w=1"));
        server.stop();
        assertEquals(UpdateException.UPDATE_RESPONSE_RETURN_IO_ERROR, errorOf(context, base + "/forecastrss?w=2438841"));
    }

    private static int errorOf(Context context, String url) {
        try {
            AppPreferences.loadDocument(context, url);
            return 0;
        } catch (UpdateException e) {
            return e.getErrorCode();
        }
    }

    @Test
    public void feedFahrenheitBecomesRoundedCelsius() {
        WeatherInfo info = parse(FEED.replace("temp=\"68\"", "temp=\"0\""));
        assertEquals(-18, info.getTemperatureC());
        info = parse(FEED.replace("temp=\"68\"", "temp=\"33\""));
        assertEquals(1, info.getTemperatureC());
    }

    @Test
    public void aForecastCrossesTheServiceBinderWhole() {
        City city = new City("IL", "Springfield", "2438841");
        WeatherForecast forecast = new WeatherForecast(new Date(1700000000000L), city, Arrays.asList(
                new DayWeather(new Date(1700000000000L), "10", "18", 3, "N", "2")));
        Parcel parcel = Parcel.obtain();
        forecast.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        WeatherForecast copy = (WeatherForecast) WeatherForecast.CREATOR.createFromParcel(parcel);
        assertEquals(forecast.getWeather().toString(), copy.getWeather().toString());
        assertEquals(1, copy.getDays().size());
        assertEquals(3, copy.getDays().get(0).getImageId());
    }

    @Test
    public void aStoredConditionKeepsItsTime() throws Exception {
        long time = 1700000000123L;
        WeatherCondition condition = WeatherCondition.fromJson(new JSONObject(
                "{\"area\":[[\"IL\"],[\"Springfield\"],[\"Springfield\",\"2438841\"]],\"time\":" + time + ",\"weather\":[]}"));
        Context context = RuntimeEnvironment.getApplication();
        WeatherStorage.saveWeatherCondition(context, condition);
        WeatherCondition stored = WeatherStorage.getCondition(context, condition.getLocation());
        assertNotNull(stored);
        assertEquals(time, stored.toJson().getLong("time"));
    }
}
