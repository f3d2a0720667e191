package com.melmeren.launcher.widget;

import static net.melmeren.launcher.widget.clockweather.ClockWeatherWidgetTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.melmeren.launcher.Launcher;
import com.melmeren.launcher.theme.engine.core.ui.LockLayer;
import com.melmeren.launcher.theme.model.DownloadedTheme;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import unnamed.LockScene;
import unnamed.ParameterContainer;
import unnamed.ThemeApplier;

/**
 * A zip theme whose clock-weather skin is a scripted scene: it draws the city, weather and
 * temperature the widget sets, and a tap on its city area sends the widget's city message.
 */
public final class ThemedSkinScenes {

    /** The city area of the scene, in scene units: left, top, width, height. */
    private static final int[] CITY_AREA = {0, 0, 200, 60};

    /**
     * The string parameters take the widget's values; the region, bound by an onclick behavior,
     * fires the action whose sendmsg element posts weather_action_city_onclick to the widget.
     */
    static final String SCENE = "<lock name='weather'>"
            + "<parameter type='string' name='weather_data_city' value=''/>"
            + "<parameter type='string' name='weather_data_description' value=''/>"
            + "<parameter type='string' name='weather_data_temperature' value=''/>"
            + "<action name='city_click'>"
            + "<action_element type='sendmsg' intent='weather_action_city_onclick'/></action>"
            + "<layer name='main'>"
            + "<region name='city_area' basex='" + CITY_AREA[0] + "' basey='" + CITY_AREA[1]
            + "' width='" + CITY_AREA[2] + "' height='" + CITY_AREA[3] + "'/>"
            + "<text name='city' content='%s' paras='weather_data_city' color='#ffffff' size='30'"
            + " basex='10' basey='40'/>"
            + "<text name='weather' content='%s %s' paras='weather_data_description;weather_data_temperature'"
            + " color='#ffffff' size='30' basex='10' basey='100'/>"
            + "</layer>"
            + "<behavior object='city_area' verb='onclick'><behavior_element action='city_click'/></behavior>"
            + "</lock>";

    private ThemedSkinScenes() {
    }

    /** Writes the theme with the scene as its 4x2 clock-weather skin and applies it. */
    public static void applyWeatherSkinTheme(Launcher launcher) throws Exception {
        String name = "zip_com.melmeren.launcher.theme.skin";
        File theme = new File(DownloadedTheme.customDir, name);
        assertTrue(theme.isDirectory() || theme.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(theme, "manifest.xml"))) {
            out.write("<theme versionCode='1'/>".getBytes(StandardCharsets.UTF_8));
        }
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(theme, "clockweather_4x2")))) {
            zip.putNextEntry(new ZipEntry("theme.xml"));
            zip.write(SCENE.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        assertEquals(2, ThemeApplier.applyThemeSync(launcher, name));
    }

    /** Taps the middle of the scene's city area with a down and an up on the widget's view. */
    public static void tapCity(View widget) throws InterruptedException {
        LockLayer layer = find(widget, LockLayer.class);
        assertNotNull("the widget shows no themed scene", layer);
        int[] at = new int[2];
        int[] origin = new int[2];
        layer.getLocationInWindow(at);
        widget.getLocationInWindow(origin);
        // The scene finds its items' hit boxes while drawing a frame, and Robolectric draws none.
        widget.draw(new Canvas(Bitmap.createBitmap(widget.getWidth(), widget.getHeight(), Bitmap.Config.ARGB_8888)));
        float x = at[0] - origin[0] + (CITY_AREA[0] + CITY_AREA[2] / 2f) * layer.getScaleX();
        float y = at[1] - origin[1] + (CITY_AREA[1] + CITY_AREA[3] / 2f) * layer.getScaleY();
        // A down within 300 ms (wall clock) of the layer's last down makes a double tap, not a click.
        Thread.sleep(310);
        long down = SystemClock.uptimeMillis();
        widget.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        widget.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The value of a string parameter in the scene's own store: the text the scene draws for it. */
    public static String shownValue(View widget, String key) {
        LockLayer layer = find(widget, LockLayer.class);
        assertNotNull("the widget shows no themed scene", layer);
        try {
            Field scene = LockLayer.class.getDeclaredField("scene");
            scene.setAccessible(true);
            return ParameterContainer.getString(((LockScene) scene.get(layer)).describeConfig(), key);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
