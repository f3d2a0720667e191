package net.melmeren.launcher.widget.clockweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.melmeren.launcher.widget.ThemedSkinScenes.shownValue;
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
import com.melmeren.launcher.theme.engine.core.ui.LockLayer;
import com.melmeren.launcher.widget.ThemedSkinScenes;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.HttpUtils;

import weather.WeatherServer;

/**
 * The clock-and-weather widget from the launcher's start: picked in screen edit's widgets tab,
 * placed on the home screen, its weather fetched from the stand-in weather server (stubs/weather)
 * on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ClockWeatherWidgetTest {

    private WeatherServer server;

    @Before
    public void setUp() throws Exception {
        LauncherHost.installDefaultWorkspaceApps();
        server = WeatherServer.start(CITIES, 0);
        settings().edit().putString(HttpUtils.WEATHER_SERVICE_URL_KEY,
                "http://127.0.0.1:" + server.getPort() + WeatherServer.PATH).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The stand-in weather server's data, as README starts it: one file per city. */
    public static final java.io.File CITIES = new java.io.File("stubs/weather/cities");

    private static android.content.SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_MULTI_PROCESS);
    }

    private static Launcher start() throws Exception {
        return LauncherHost.start().get();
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

        // Tapping the weather shows the forecast panel: the server's days from today.
        assertTrue(widget.findViewById(R.id.clockWeather_weatherText).performClick());
        idle(1000);
        net.melmeren.launcher.widget.clockweather.components.RecentWeatherView days =
                find(widget, net.melmeren.launcher.widget.clockweather.components.RecentWeatherView.class);
        assertNotNull(days);
        assertEquals(View.VISIBLE, days.getVisibility());
        assertEquals("Springfield", text(days, R.id.city_name));
        assertEquals(new java.text.SimpleDateFormat("EEE", java.util.Locale.US).format(new java.util.Date()),
                text(days, R.id.week_text1));
        assertEquals("Sunny", text(days, R.id.weather_text1));
        assertEquals("Mostly cloudy", text(days, R.id.weather_text2));
        String unit = launcher.getString(R.string.temp_unit);
        assertEquals("7" + unit + "/14" + unit, text(days, R.id.weather3));
        assertTrue(days.findViewById(R.id.back).performClick());
        idle(1000);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.current_weather_view).getVisibility());
    }

    @Test
    public void aRefreshWithTheServerDownShowsTheErrorAndTheRetryFetchesOnceItIsBack() throws Exception {
        settings().edit().putString("code", "2438841").putString("name", "Springfield").commit();
        Launcher launcher = start();
        IntegrateClockWeatherView widget = placeWidget(launcher);
        int port = server.getPort();
        server.stop();

        View refresh = widget.findViewById(R.id.clockWeather_refresh);
        assertTrue(refresh.performClick());
        idle(3500);
        String error = launcher.getString(R.string.clockweather_error_UPDATE_RESPONSE_RETURN_IO_ERROR);
        assertTrue(waitFor(() -> error.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        assertEquals(false, ((net.melmeren.launcher.widget.clockweather.components.AbsIntegrateWeatherRefreshButton) refresh).isRotating());

        server = WeatherServer.start(CITIES, port);
        Thread.sleep(5000); // the refresh button lets one fetch through per 5 s of wall-clock time
        assertTrue(refresh.performClick());
        idle(3500);
        assertTrue(waitFor(() -> "Sunny".equals(text(widget, R.id.clockWeather_weatherText))));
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

    /** Taps the themed skin's city, looks the name up and answers Yes. */
    private static void chooseCityOnThemedSkin(View widget, String name) throws Exception {
        ThemedSkinScenes.tapCity(widget);
        idle(1000);
        net.melmeren.launcher.widget.clockweather.components.CityQueryView query =
                find(widget, net.melmeren.launcher.widget.clockweather.components.CityQueryView.class);
        ((EditText) query.findViewById(R.id.queryCityText)).setText(name);
        assertTrue(query.findViewById(R.id.detail_text).performClick());
        assertTrue(waitFor(() -> query.findViewById(R.id.queryCityBtnLayout).getVisibility() == View.VISIBLE));
        assertTrue(query.findViewById(R.id.queryCityYes).performClick());
        idle(1000);
    }

    @Test
    public void aCityChosenOnAThemedSkinIsShownThereWithItsWeatherAlsoAfterARestart() throws Exception {
        Launcher launcher = start();
        View widget = placeWidget(launcher);
        assertEquals(null, find(widget, LockLayer.class));
        ThemedSkinScenes.applyWeatherSkinTheme(launcher);
        assertTrue(waitFor(() -> find(widget, LockLayer.class) != null));
        String unit = launcher.getString(R.string.clockweather_oc);

        chooseCityOnThemedSkin(widget, "Springfield");
        assertTrue(waitFor(() -> "Springfield".equals(shownValue(widget, "weather_data_city"))));
        assertEquals("Sunny", shownValue(widget, "weather_data_description"));
        assertEquals("17" + unit, shownValue(widget, "weather_data_temperature"));

        chooseCityOnThemedSkin(widget, "Tromso");
        assertTrue(waitFor(() -> "Tromso".equals(shownValue(widget, "weather_data_city"))));
        assertEquals("Showers", shownValue(widget, "weather_data_description"));
        assertEquals("5" + unit, shownValue(widget, "weather_data_temperature"));

        View again = find(Launcher.getWorkspaceOf(LauncherHost.restart()), IntegrateClockWeatherView.class);
        assertTrue(waitFor(() -> find(again, LockLayer.class) != null));
        assertEquals("Tromso", shownValue(again, "weather_data_city"));
        assertEquals("Showers", shownValue(again, "weather_data_description"));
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
        android.app.AlarmManager alarms = (android.app.AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
        android.app.PendingIntent hourly = null;
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (alarm.interval == 60 * 60 * 1000L) hourly = alarm.operation;
        }
        assertNotNull(hourly);

        assertTrue(waitFor(() -> "Sunny".equals(settings().getString("yahoo_desc", null))));
        assertEquals("20", settings().getString("temperature", null));
        assertEquals("Springfield", settings().getString("name", null));
        long last = settings().getLong("lasttime", 0L);
        assertTrue(System.currentTimeMillis() - last < 60000L);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

        // WeatherSync's hourly alarm, once the reading is over an hour old, fetches again.
        settings().edit().putString("yahoo_desc", "").putLong("lasttime", last - 2 * 60 * 60 * 1000L).commit();
        hourly.send();
        assertTrue(waitFor(() -> "Sunny".equals(settings().getString("yahoo_desc", null))));
        controller.destroy();
    }

    @Test
    public void aClockTickLongAfterTheLastUpdateFetchesTheWeather() throws Exception {
        settings().edit().putString("code", "2438841").putString("name", "Springfield")
                .putLong("lasttime", System.currentTimeMillis() - 2 * 60 * 60 * 1000L).commit();
        Launcher launcher = start();
        IntegrateClockWeatherView widget = placeWidget(launcher);

        launcher.sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_TIME_TICK));
        assertTrue(waitFor(() -> "Sunny".equals(text(widget, R.id.clockWeather_weatherText))));
    }
}
