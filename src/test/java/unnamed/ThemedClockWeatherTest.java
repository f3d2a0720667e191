package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.IBinder;
import android.os.IInterface;
import android.provider.Settings;
import android.text.format.Time;
import android.view.View;

import net.melmeren.launcher.widget.clockweather.components.IntegrateThemeView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.w3c.dom.Document;

/**
 * The clock-weather widget with a theme's scripted skin: the controller inflates the themed skin,
 * whose view builds the scene from the skin's document and draws it with the widget's values.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ThemedClockWeatherTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ClockWeatherController controller;
    private View skin;

    /** A theme's widget skin: a scene document in a file. */
    static class SkinTheme implements WidgetTheme {
        final File scene;

        SkinTheme(File scene) {
            this.scene = scene;
        }

        @Override
        public Integer getSpecification() {
            return 1;
        }

        @Override
        public IBinder getBinder() {
            return null;
        }

        @Override
        public IInterface getParser() {
            return null;
        }

        @Override
        public Document getDocument() {
            try {
                return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(scene);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public Bitmap getBitmap(String name) {
            return null;
        }

        @Override
        public String getThemeName() {
            return "skin";
        }

        @Override
        public String getThemeVersion() {
            return "1";
        }
    }

    @After
    public void stop() {
        if (controller != null) {
            controller.destroy();
        }
        TimeTriggerManager.stopManager();
        BroadcastTrigger.unregisterAll();
        ParameterContainer.reset();
        ThemeImageLoader.setSource(null);
    }

    private static int count(Bitmap b, boolean white) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                int c = b.getPixel(x, y);
                if (white ? Color.red(c) > 200 && Color.green(c) > 200 && Color.blue(c) > 200
                        : c == Color.RED) n++;
            }
        }
        return n;
    }

    private Bitmap drawSkin(String city) throws Exception {
        File scene = folder.newFile();
        String xml = "<lock name='w'>"
                + "<parameter type='string' name='weather_data_city' value=''/>"
                + "<parameter type='string' name='weather_data_ampm' value=''/>"
                + "<layer name='main'>"
                + "<region name='box' color='#ff0000' basex='10' basey='10' width='40' height='30'/>"
                + "<text name='city' content='%s' paras='" + city + "' color='#ffffff' size='40'"
                + " basex='10' basey='100'/>"
                + "</layer></lock>";
        try (FileOutputStream out = new FileOutputStream(scene)) {
            out.write(xml.getBytes(StandardCharsets.UTF_8));
        }
        Context ctx = RuntimeEnvironment.getApplication();
        controller = new ClockWeatherController(ctx);
        skin = controller.createView("clockweather_skin_id_default", new SkinTheme(scene));
        assertNotNull(skin.findViewById(com.melmeren.launcher.R.id.current_weather_view));
        assertTrue(skin.findViewById(com.melmeren.launcher.R.id.current_weather_view)
                instanceof IntegrateThemeView);
        skin.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        skin.layout(0, 0, 400, 300);
        return draw();
    }

    private Bitmap draw() {
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        skin.draw(new Canvas(b));
        return b;
    }

    /** The skin's scene draws its region and the city text the widget set ("Tap to set city"). */
    @Test
    public void themedSkinBuildsSceneAndDrawsWidgetValues() throws Exception {
        Bitmap b = drawSkin("weather_data_city");
        assertTrue("region drawn", count(b, false) > 1000);
        int textPixels = count(b, true);
        assertTrue("city text drawn", textPixels > 50);
    }

    /** The AM/PM label shows again when the clock goes from 24-hour back to 12-hour time. */
    @Test
    public void theAmPmLabelComesBackAfterTwentyFourHourTime() throws Exception {
        drawSkin("weather_data_ampm");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Time morning = new Time();
        morning.set(0, 30, 9, 1, 0, 2026);
        for (String format : new String[] {"12", "24", "12"}) {
            Settings.System.putString(resolver, Settings.System.TIME_12_24, format);
            controller.updateTime(morning);
        }
        assertTrue("AM drawn", count(draw(), true) > 50);
    }
}
