package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.melmeren.launcher.theme.engine.core.ui.LockLayer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.w3c.dom.Document;

/**
 * The scene engine through its own entry: a scene document in a folder (as a theme skin gives it),
 * ThemeImageLoader.setSource, LockScene.start, the last layer shown in a container.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LockSceneTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LockScene scene;
    private final List<android.os.Message> messages = new ArrayList<>();

    /** A scene skin in a folder: scene.xml plus images by file name. */
    static class FolderSource implements XmlSource {
        final File dir;

        FolderSource(File dir) {
            this.dir = dir;
        }

        @Override
        public Document getDocument() {
            try {
                return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new File(dir, "scene.xml"));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public Bitmap getBitmap(String id) {
            try {
                byte[] bytes = java.nio.file.Files.readAllBytes(new File(dir, id).toPath());
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (java.io.IOException e) {
                return null;
            }
        }

        @Override
        public String getCacheKey() {
            return dir.getPath();
        }
    }

    @After
    public void stop() {
        if (scene != null) {
            scene.stopSensors();
            TimeTriggerManager.stopManager();
            BroadcastTrigger.unregisterAll();
            ParameterContainer.reset();
        }
        ThemeImageLoader.setSource(null);
    }

    private FrameLayout start(String sceneXml) throws Exception {
        File dir = folder.newFolder();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "scene.xml"))) {
            out.write(sceneXml.getBytes(StandardCharsets.UTF_8));
        }
        Bitmap blue = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "dot.png"))) {
            blue.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Context ctx = RuntimeEnvironment.getApplication();
        ThemeImageLoader.setSource(new FolderSource(dir));
        FrameLayout container = new FrameLayout(ctx);
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                messages.add(android.os.Message.obtain(msg));
            }
        };
        scene = new LockScene(ctx, container, handler, new ThemeConfig() {
            @Override
            public void invalidate() {
            }

            @Override
            public void refresh() {
            }
        });
        scene.start();
        scene.selectLastLayer();
        container.addView(scene.currentLayer);
        container.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, 400, 400);
        return container;
    }

    private static Bitmap draw(View v) {
        Bitmap b = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    private static int count(Bitmap b, int color) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                if (b.getPixel(x, y) == color) n++;
            }
        }
        return n;
    }

    private static final String SCENE = "<lock name='t'>"
            + "<parameter type='int' name='count' value='0' max='100'/>"
            + "<parameter type='int' name='hits' value='0' max='100'/>"
            + "<layer name='main'>"
            + "<image name='dot' res='dot.png' basex='50' basey='50'/>"
            + "<region name='box' color='#ff0000' basex='100+count*20' basey='200' width='40' height='30'/>"
            + "</layer>"
            + "<action name='inc'><action_element type='self' intent='count=count+1'/></action>"
            + "<action name='mark'><action_element type='self' intent='hits=hits+1'/></action>"
            + "<trigger_element type='self' name='started' condition='count'/>"
            + "<behavior object='dot' verb='onclick'><behavior_element action='inc'/></behavior>"
            + "<behavior trigger='started'><behavior_element action='mark'/></behavior>"
            + "<trigger_element type='intent' name='ping' intent='test.PING'/>"
            + "<behavior trigger='ping'><behavior_element action='mark'/></behavior>"
            + "</lock>";

    /** The scene from the document shows its image and its colour region. */
    @Test
    public void sceneShowsItsItems() throws Exception {
        FrameLayout container = start(SCENE);
        LockLayer layer = scene.currentLayer;
        assertNotNull(layer);
        assertEquals("main", layer.getName());
        Bitmap b = draw(container);
        assertTrue("image drawn", count(b, Color.BLUE) > 100);
        assertEquals("region drawn", 40 * 30, count(b, Color.RED), 80);
    }

    /** The left edge of the red region: its basex expression follows the count parameter. */
    private static int firstRedColumn(Bitmap b) {
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                if (b.getPixel(x, y) == Color.RED) return x;
            }
        }
        return -1;
    }

    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * A tap on the image runs its "onclick" behaviour; the self action counts up,
     * the action goes to the host as message 0, and the region bound to the count moves.
     */
    @Test
    public void tapRunsActionAndBoundItemMoves() throws Exception {
        FrameLayout container = start(SCENE);
        String group = scene.describeConfig();
        assertEquals(100, firstRedColumn(draw(container)), 1);

        tap(scene.currentLayer, 60, 60);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1.0, ParameterContainer.getNumber(group, "count"), 0);
        assertEquals(0, messages.get(0).what);
        assertNotNull(messages.get(0).getData().getParcelable("action"));
        assertEquals(120, firstRedColumn(draw(container)), 1);
    }

    /** A self trigger fires on its condition's rising edge and runs the bound behaviour. */
    @Test
    public void selfTriggerFiresOnRisingEdge() throws Exception {
        start(SCENE);
        String group = scene.describeConfig();

        ParameterContainer.setNumber(group, "count", 1);
        assertEquals(1.0, ParameterContainer.getNumber(group, "hits"), 0);
        ParameterContainer.setNumber(group, "count", 2);
        assertEquals("no new edge", 1.0, ParameterContainer.getNumber(group, "hits"), 0);
        ParameterContainer.setNumber(group, "count", 0);
        ParameterContainer.setNumber(group, "count", 3);
        assertEquals(2.0, ParameterContainer.getNumber(group, "hits"), 0);
    }

    /** A theme broadcast trigger runs its behaviour on every broadcast, not only the first. */
    @Test
    public void broadcastTriggerFiresEachTime() throws Exception {
        start(SCENE);
        String group = scene.describeConfig();
        Context ctx = RuntimeEnvironment.getApplication();
        BroadcastTrigger.registerAll(ctx);

        ctx.sendBroadcast(new Intent("test.PING"));
        shadowOf(Looper.getMainLooper()).idle();
        ctx.sendBroadcast(new Intent("test.PING"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2.0, ParameterContainer.getNumber(group, "hits"), 0);
    }

    /**
     * A daily time trigger fires at its time on each day, as the clock thread hands it the time.
     * Twelve hours behind and twelve ahead of UTC show the same time of day one day apart; a
     * half-hour zone between them stands for the minutes in between.
     */
    @Test
    public void aDailyTimeTriggerFiresOnEachDay() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        try {
            // The steps below take a few seconds, so they start early in a minute.
            while (new DateTime().getSecond() > 50) Thread.sleep(500);
            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"));
            DateTime today = new DateTime();
            start("<lock name='t'><parameter type='int' name='hits' value='0' max='100'/><layer name='main'/>"
                    + "<action name='mark'><action_element type='self' intent='hits=hits+1'/></action>"
                    + "<trigger_element type='time' name='alarm' hour='" + today.getHour()
                    + "' minute='" + today.getMinute() + "'/>"
                    + "<behavior trigger='alarm'><behavior_element action='mark'/></behavior></lock>");
            String group = scene.describeConfig();
            TimeTriggerManager.getInstance().dispatchTime(today);
            assertEquals(1.0, ParameterContainer.getNumber(group, "hits"), 0);
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
            TimeTriggerManager.getInstance().dispatchTime(new DateTime());
            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-12"));
            TimeTriggerManager.getInstance().dispatchTime(new DateTime());
            assertEquals(2.0, ParameterContainer.getNumber(group, "hits"), 0);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * Parameters as skins mostly write them keep their values: a float (the default type) and an
     * int without a max, a double below zero without a min.
     */
    @Test
    public void parametersWithoutBoundsKeepTheirValues() throws Exception {
        start("<lock name='t'>"
                + "<parameter name='f' value='2.5'/>"
                + "<parameter type='int' name='n' value='7'/>"
                + "<parameter type='double' name='d' value='-1'/>"
                + "<layer name='main'><image name='dot' res='dot.png' basex='50' basey='50'/></layer></lock>");
        String group = scene.describeConfig();
        assertEquals(2.5f, ParameterContainer.getObservable(group, "f").getValue());
        assertEquals(7, ParameterContainer.getObservable(group, "n").getValue());
        assertEquals(-1.0, ParameterContainer.getObservable(group, "d").getValue());
    }

    /** A text that ends in a percent sign, with a size that is no whole number, still shows. */
    @Test
    public void aPercentTextWithAFractionalSizeShows() throws Exception {
        FrameLayout container = start("<lock name='t'><layer name='main'>"
                + "<text name='p' content='50%' size='20.5' basex='200' basey='200'/>"
                + "</layer></lock>");
        assertTrue(count(draw(container), Color.TRANSPARENT) < 400 * 400);
    }

    /** A skin without a document starts an empty scene instead of throwing. */
    @Test
    public void startWithoutDocumentShowsNothing() {
        ThemeImageLoader.setSource(null);
        scene = new LockScene(RuntimeEnvironment.getApplication(),
                new FrameLayout(RuntimeEnvironment.getApplication()), new Handler(Looper.getMainLooper()), null);
        scene.start();
        scene.selectLastLayer();
        assertEquals(null, scene.currentLayer);
    }
}
