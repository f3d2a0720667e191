package net.melmeren.launcher.widget.clockweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melmeren.launcher.Launcher;
import com.melmeren.launcher.R;
import com.melmeren.launcher.screens.Workspace;
import com.melmeren.launcher.start.LauncherHost;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import unnamed.HttpUtils;

/**
 * The clock-and-weather widget from the launcher's start: picked in screen edit's widgets tab,
 * placed on the home screen, its weather fetched from a weather service on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ClockWeatherWidgetTest {

    /** A forecast feed as AppPreferences.parseWeatherInfo reads it: 68 °F, sunny (code 32). */
    public static final String FEED = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<rss version=\"2.0\" xmlns:yweather=\"http://xml.weather.yahoo.com/ns/rss/1.0\""
            + " xmlns:geo=\"http://www.w3.org/2003/01/geo/wgs84_pos#\">\n<channel>\n"
            + "<title>Weather - Springfield, IL</title>\n"
            + "<description>Weather for Springfield, IL</description>\n"
            + "<language>en-us</language>\n"
            + "<lastBuildDate>Sun, 13 Dec 2026 9:00 am CST</lastBuildDate>\n"
            + "<yweather:location city=\"Springfield\" region=\"IL\" country=\"US\"/>\n"
            + "<yweather:wind chill=\"66\" direction=\"180\" speed=\"7\"/>\n"
            + "<yweather:atmosphere humidity=\"60\" visibility=\"10\" pressure=\"30.1\" rising=\"0\"/>\n"
            + "<yweather:astronomy sunrise=\"7:10 am\" sunset=\"4:40 pm\"/>\n"
            + "<image><title>Weather</title></image>\n"
            + "<item>\n<title>Conditions for Springfield, IL</title>\n"
            + "<geo:lat>39.8</geo:lat>\n<geo:long>-89.6</geo:long>\n"
            + "<yweather:condition text=\"Sunny\" code=\"32\" temp=\"68\" date=\"Sun, 13 Dec 2026 9:00 am CST\"/>\n"
            + "</item>\n</channel>\n</rss>\n";

    private HttpServer server;
    private final List<String> requests = new ArrayList<>();
    private final List<ActivityController<Launcher>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        LauncherHost.installDefaultWorkspaceApps();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/weather/", exchange -> {
            String uri = exchange.getRequestURI().toString();
            synchronized (requests) {
                requests.add(uri);
            }
            String body;
            if (uri.startsWith("/weather/forecastrss?w=2438841")) {
                body = FEED;
            } else if (uri.startsWith("/weather/woeid?q=Springfield")) {
                body = "{\"woeid\":\"2438841\",\"note1\":\"US\",\"note2\":\"IL\",\"note3\":\"Springfield, IL\",\"note4\":\"\"}";
            } else {
                body = "{}";
            }
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(uri.contains("forecastrss") || uri.contains("woeid?q=Springfield") ? 200 : 404,
                    bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        settings().edit().putString(HttpUtils.WEATHER_SERVICE_URL_KEY,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/weather").commit();
    }

    @After
    public void tearDown() {
        for (ActivityController<Launcher> controller : started) {
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        server.stop(0);
    }

    private static android.content.SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_MULTI_PROCESS);
    }

    private Launcher start() throws Exception {
        ActivityController<Launcher> controller = LauncherHost.start();
        started.add(controller);
        return controller.get();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper until the condition holds (background tasks post their results). */
    public static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private IntegrateClockWeatherView placeWidget(Launcher launcher) throws Exception {
        return placeWidget(launcher, R.string.clockweather_integrate_name, IntegrateClockWeatherView.class);
    }

    /** Screen edit (long press on the page) → widgets tab → the widget of that label. */
    public static <T extends View> T placeWidget(Launcher launcher, int label, Class<T> type) throws Exception {
        Workspace workspace = Launcher.getWorkspaceOf(launcher);
        try {
            assertTrue(workspace.getChildAt(workspace.getCurrentScreen()).performLongClick());
            idle(1000);
            assertTrue(launcher.findViewById(R.id.tab2).performClick());
            String text = launcher.getString(label);
            View menu = launcher.findViewById(R.id.screen_edit_menu);
            assertTrue(waitFor(() -> findText(menu, text) != null));
            View item = findText(menu, text);
            while (!item.isClickable()) item = (View) item.getParent();
            assertTrue(item.performClick());
            idle(500);
            workspace.closeScreenEdit(false);
            idle(1000);
        } finally {
            Workspace.editMode = false;
        }
        T widget = find(workspace, type);
        assertNotNull(widget);
        return widget;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theWidgetPickedInScreenEditShowsTimeDateAndAfterARefreshTheWeather() throws Exception {
        settings().edit().putString("code", "2438841").putString("name", "Springfield").commit();
        Launcher launcher = start();
        IntegrateClockWeatherView widget = placeWidget(launcher);

        Time now = new Time();
        now.setToNow();
        String time = text(widget, R.id.clockWeather_time);
        assertTrue(time, time.matches("\\d\\d:\\d\\d"));
        assertEquals(new java.text.SimpleDateFormat("MM/dd").format(new java.util.Date()),
                text(widget, R.id.clockWeather_dateText));
        assertEquals("Springfield", text(widget, R.id.clockWeather_city));

        // The refresh button: 3 s later the feed is fetched from the weather service.
        assertTrue(widget.findViewById(R.id.clockWeather_refresh).performClick());
        idle(3500);
        assertTrue(waitFor(() -> "Sunny".equals(text(widget, R.id.clockWeather_weatherText))));
        assertEquals("20" + launcher.getString(R.string.temp_unit), text(widget, R.id.clockWeather_temperatureInfo));
        assertTrue(requests.toString(), requests.contains("/weather/forecastrss?w=2438841"));
    }

    @Test
    public void tappingTheCityLooksANameUpAndYesKeepsItsWeather() throws Exception {
        Launcher launcher = start();
        IntegrateClockWeatherView widget = placeWidget(launcher);
        assertEquals(launcher.getString(R.string.clockweather_city_not_set), text(widget, R.id.clockWeather_city));

        assertTrue(widget.findViewById(R.id.clockWeather_city).performClick());
        idle(1000);
        net.melmeren.launcher.widget.clockweather.components.CityQueryView query =
                find(widget, net.melmeren.launcher.widget.clockweather.components.CityQueryView.class);
        assertNotNull(query);
        ((EditText) query.findViewById(R.id.queryCityText)).setText("Springfield");
        assertTrue(query.findViewById(R.id.detail_text).performClick());
        assertTrue(waitFor(() -> query.findViewById(R.id.queryCityBtnLayout).getVisibility() == View.VISIBLE));
        assertEquals("Springfield, IL Springfield\nSunny  20" + launcher.getString(R.string.temp_unit),
                text(query, R.id.searchResult));

        assertTrue(query.findViewById(R.id.queryCityYes).performClick());
        idle(1000);
        assertEquals("2438841", settings().getString("code", null));
        assertEquals("Springfield", text(widget, R.id.clockWeather_city));
        assertEquals("Sunny", text(widget, R.id.clockWeather_weatherText));
        assertEquals(null, find(widget, net.melmeren.launcher.widget.clockweather.components.CityQueryView.class));
    }

    @Test
    public void aNameTheServiceDoesNotKnowSaysSoAndKeepsNoCity() throws Exception {
        Launcher launcher = start();
        IntegrateClockWeatherView widget = placeWidget(launcher);
        assertTrue(widget.findViewById(R.id.clockWeather_city).performClick());
        idle(1000);
        View query = find(widget, net.melmeren.launcher.widget.clockweather.components.CityQueryView.class);
        ((EditText) query.findViewById(R.id.queryCityText)).setText("Atlantis");
        assertTrue(query.findViewById(R.id.detail_text).performClick());
        String notFound = launcher.getString(R.string.not_find_city);
        assertTrue(waitFor(() -> notFound.equals(text(query, R.id.searchResult))));
        assertTrue(query.findViewById(R.id.queryCityYes).performClick());
        idle(1000);
        assertEquals(null, settings().getString("code", null));
    }

    @Test
    public void tappingTheTemperatureSwitchesBetweenCelsiusAndFahrenheit() throws Exception {
        settings().edit().putString("code", "2438841").putString("name", "Springfield")
                .putString("yahoo_desc", "Sunny").putString("temperature", "20").putInt("type", 32)
                .putLong("lasttime", System.currentTimeMillis()).commit();
        Launcher launcher = start();
        IntegrateClockWeatherView widget = placeWidget(launcher);
        assertEquals("20" + launcher.getString(R.string.temp_unit), text(widget, R.id.clockWeather_temperatureInfo));

        assertTrue(widget.findViewById(R.id.clockWeather_temperatureInfo).performClick());
        assertEquals("68" + launcher.getString(R.string.temp_f_unit), text(widget, R.id.clockWeather_temperatureInfo));
        assertTrue(widget.findViewById(R.id.clockWeather_weatherInfo).performClick());
        assertEquals("20" + launcher.getString(R.string.temp_unit), text(widget, R.id.clockWeather_temperatureInfo));
    }

    @Test
    public void theBoundServiceFetchesStaleWeatherAndArmsTheRefreshAlarm() throws Exception {
        settings().edit().putString("code", "2438841").putLong("lasttime", 0L).commit();
        org.robolectric.android.controller.ServiceController<IntegrateWeatherService> controller =
                org.robolectric.Robolectric.buildService(IntegrateWeatherService.class).create();
        IntegrateWeatherService service = controller.get();
        assertNotNull(service.onBind(new android.content.Intent(service, IntegrateWeatherService.class)));

        assertTrue(waitFor(() -> "Sunny".equals(settings().getString("yahoo_desc", null))));
        assertEquals("20", settings().getString("temperature", null));
        assertEquals("Springfield", settings().getString("name", null));
        long last = settings().getLong("lasttime", 0L);
        assertTrue(System.currentTimeMillis() - last < 60000L);
        android.app.AlarmManager alarms = (android.app.AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        controller.destroy();
    }

    @Test
    public void aClockTickLongAfterTheLastUpdateFetchesTheWeather() throws Exception {
        settings().edit().putString("code", "2438841").putString("name", "Springfield")
                .putLong("lasttime", System.currentTimeMillis() - 2 * 60 * 60 * 1000L).commit();
        Launcher launcher = start();
        IntegrateClockWeatherView widget = placeWidget(launcher);
        synchronized (requests) {
            requests.clear();
        }

        launcher.sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_TIME_TICK));
        assertTrue(waitFor(() -> "Sunny".equals(text(widget, R.id.clockWeather_weatherText))));
        assertTrue(requests.toString(), requests.contains("/weather/forecastrss?w=2438841"));
    }
}
