package com.melmeren.launcher.theme;

import static com.melmeren.launcher.ActivityResultsJobsTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melmeren.launcher.Launcher;
import com.melmeren.launcher.R;
import com.melmeren.launcher.start.LauncherHost;
import com.melmeren.launcher.theme.fragment.LocalFontOverviewFragment;
import com.melmeren.launcher.theme.fragment.LocalWallpaperOverviewFragment;
import com.melmeren.launcher.theme.model.DownloadedTheme;
import com.melmeren.launcher.theme.model.Theme;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import unnamed.CompressionSettings;
import unnamed.DownloadedFontTheme;
import unnamed.DownloadedWallpaper;
import unnamed.FileUtils2;
import unnamed.HomeShortcutInfo;
import unnamed.PackageUtils;
import unnamed.PrefsHelper;
import unnamed.TypefaceSource;
import unnamed.ViewIds;
import unnamed.Wallpaper;

/**
 * The jobs of the local themes screen, each from its start (and the launcher's where the job ends
 * there): tabs, applying and deleting themes, wallpapers and fonts, exporting a font.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LocalThemesJobsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void installApps() throws Exception {
        LauncherHost.installDefaultWorkspaceApps();
        // The storage folders are named once per run; each test starts with them empty.
        FileUtils2.delete(new File(CompressionSettings.LAUNCHER_DIR));
        FileUtils2.delete(new File(Theme.CUSTOM_DIR));
        Theme.clearCache();
    }

    @After
    public void close() {
        for (ActivityController<?> c : controllers) {
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        Theme.clearCache();
    }

    private LocalThemesActivity openHost() {
        ActivityController<LocalThemesActivity> c = Robolectric.buildActivity(LocalThemesActivity.class).setup();
        controllers.add(c);
        settle();
        return c.get();
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Runs the main looper until the background work has answered. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("not done in time");
    }

    /** A tap on the shown cell whose tag is the item of that name. */
    private static void tapCell(Activity activity, Predicate<Object> item) throws Exception {
        waitFor(() -> find(activity.getWindow().getDecorView(), v -> v.isShown() && item.test(v.getTag())) != null);
        assertTrue(find(activity.getWindow().getDecorView(), v -> v.isShown() && item.test(v.getTag())).performClick());
    }

    /** A finger swipe across the pager, from right to left or back. */
    private static void swipe(View pager, boolean toNext) {
        View window = pager.getRootView();
        Canvas screen = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        float from = pager.getWidth() * (toNext ? 0.9f : 0.1f);
        float to = pager.getWidth() * (toNext ? 0.1f : 0.9f);
        float y = pager.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    from + (to - from) * i / 10, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, to, y, 0));
        // The page settles over the frames that the screen draws.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            window.draw(screen);
        }
    }

    private static void writePng(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        FileUtils2.writeText(file, text);
    }

    /** An unpacked zip V2 theme with a preview, a wallpaper and a camera icon of one colour. */
    private static String makeZipTheme(String suffix, int color) throws Exception {
        String name = "zip_com.melmeren.launcher.theme." + suffix;
        File dir = new File(DownloadedTheme.customDir, name);
        write(new File(dir, "manifest.xml"), "<theme versionCode=\"3\" density=\"240\" />");
        write(new File(dir, "info.json"), "{\"name\":\"" + suffix + "\",\"author\":\"test\","
                + "\"size\":\"1\",\"version\":\"1\"}");
        writePng(new File(dir, "preview/preview1.png"), color);
        writePng(new File(dir, "launcher/workspace_bg.png"), color);
        writePng(new File(dir, "launcher/ws_icon_camera.png"), color);
        return name;
    }

    private static Predicate<Object> themeNamed(String name) {
        return tag -> tag instanceof Theme && ((Theme) tag).getThemeName().equals(name);
    }

    private static int cameraIconCentre(Launcher launcher) {
        View icon = find(Launcher.getWorkspaceOf(launcher), v -> v.getTag() instanceof HomeShortcutInfo
                && "Camera".contentEquals(((HomeShortcutInfo) v.getTag()).getTitle()));
        if (icon == null) return 0;
        Drawable drawable = ((TextView) icon).getCompoundDrawables()[1];
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void tabsSwitchByTapAndBySwipeAndATabShowsWhatChangedWhileHidden() throws Exception {
        LocalThemesActivity host = openHost();
        View pager = host.findViewById(R.id.pager);
        assertEquals(0, host.tabHost.getCurrentTab());

        // A tap on the wallpaper tab (Robolectric's tab host keeps the tabs itself: a tab's click
        // is its setCurrentTab) turns the pager.
        host.tabHost.setCurrentTab(1);
        settle();
        assertEquals(1, ((android.support.v4.view.ViewPager) pager).getCurrentItem());
        LocalFontOverviewFragment fonts = (LocalFontOverviewFragment) host.tabsAdapter.getFragment(2);
        waitFor(() -> LocalFontOverviewFragment.getFonts(fonts) != null);
        assertEquals(1, LocalFontOverviewFragment.getFonts(fonts).size());

        // A font is downloaded while the wallpapers show; the fonts tab lists it when it shows.
        write(new File(DownloadedFontTheme.downloadRoot, "zip_hand/data/hand.ttf"), "font");
        host.sendBroadcast(new Intent("font_download_done"));
        settle();
        assertEquals(1, LocalFontOverviewFragment.getFonts(fonts).size());

        swipe(pager, true);
        assertEquals(2, host.tabHost.getCurrentTab());
        waitFor(() -> LocalFontOverviewFragment.getFonts(fonts) != null
                && LocalFontOverviewFragment.getFonts(fonts).size() == 2);

        swipe(pager, false);
        assertEquals(1, host.tabHost.getCurrentTab());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTappedZipThemeGivesTheHomeScreenItsIconWithoutARestart() throws Exception {
        String name = makeZipTheme("red", Color.RED);
        ActivityController<Launcher> home = LauncherHost.start();
        controllers.add(home);
        assertFalse(cameraIconCentre(home.get()) == Color.RED);

        home.pause().stop();
        LocalThemesActivity host = openHost();
        tapCell(host, themeNamed(name));
        // Applied on its own thread, which ends by asking the launcher for a reload.
        waitFor(() -> PrefsHelper.getDefaultBoolean(app, PackageUtils.RELOAD_REQUIRED_KEY, false));
        assertTrue(Theme.isThemeNamed(app, name));

        host.finish();
        home.restart().start().resume();
        // The launcher reloads its items as it shows again.
        waitFor(() -> cameraIconCentre(home.get()) == Color.RED);
    }

    @Test
    public void aZipThemeIsDeletedFromItsWallpaperPreviewThroughTheConfirmDialog() throws Exception {
        String name = makeZipTheme("blue", Color.BLUE);
        LocalThemesActivity host = openHost();
        host.tabHost.setCurrentTab(1);
        settle();
        tapCell(host, tag -> tag instanceof Wallpaper && ((Wallpaper) tag).getKey().endsWith(name));

        ShadowActivity.IntentForResult preview = shadowOf(host).getNextStartedActivityForResult();
        Intent result = deleteInPreview(preview.intent);

        assertFalse(new File(DownloadedTheme.customDir, name).exists());
        shadowOf(host).receiveResult(preview.intent, Activity.RESULT_OK, result);
        LocalWallpaperOverviewFragment list = (LocalWallpaperOverviewFragment) host.tabsAdapter.getFragment(1);
        waitFor(() -> LocalWallpaperOverviewFragment.getWallpapers(list) != null
                && ((List<Wallpaper>) LocalWallpaperOverviewFragment.getWallpapers(list)).stream()
                        .noneMatch(w -> w.getKey().endsWith(name)));
    }

    /** Delete in the preview, then OK in its confirm dialog: the preview's result. */
    private Intent deleteInPreview(Intent open) throws Exception {
        ActivityController<WallpaperPreviewActivity> c = Robolectric.buildActivity(WallpaperPreviewActivity.class, open).setup();
        controllers.add(c);
        WallpaperPreviewActivity preview = c.get();
        find(preview.getWindow().getDecorView(), v -> v instanceof Button
                && app.getString(R.string.delete).contentEquals(((Button) v).getText())).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.button_positive).performClick();
        settle();
        assertTrue(preview.isFinishing());
        Intent result = shadowOf(preview).getResultIntent();
        assertTrue(result.getBooleanExtra("wallpaper_deleted", false));
        return result;
    }

    @Test
    public void aBundledWallpaperIsAppliedAndADownloadedOneDeleted() throws Exception {
        File sky = new File(DownloadedWallpaper.DOWNLOAD_DIR, "sky.png");
        writePng(sky, Color.CYAN);
        LocalThemesActivity host = openHost();
        host.tabHost.setCurrentTab(1);
        settle();

        tapCell(host, tag -> tag instanceof Wallpaper && ((Wallpaper) tag).getKey().equals("downloaded-sky"));
        ShadowActivity.IntentForResult open = shadowOf(host).getNextStartedActivityForResult();
        shadowOf(host).receiveResult(open.intent, Activity.RESULT_OK, deleteInPreview(open.intent));
        assertFalse(sky.exists());

        String bundled = "default-" + app.getResources().getStringArray(R.array.wallpapers)[0];
        tapCell(host, tag -> tag instanceof Wallpaper && ((Wallpaper) tag).getKey().equals(bundled));
        open = shadowOf(host).getNextStartedActivityForResult();
        ActivityController<WallpaperPreviewActivity> c = Robolectric.buildActivity(WallpaperPreviewActivity.class, open.intent).setup();
        controllers.add(c);
        WallpaperPreviewActivity preview = c.get();
        find(preview.getWindow().getDecorView(), v -> v instanceof Button
                && app.getString(R.string.wallpaper_apply).contentEquals(((Button) v).getText())).performClick();
        waitFor(preview::isFinishing);
        shadowOf(host).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());

        assertEquals(bundled, Wallpaper.getCurrent(app));
        assertTrue(host.isFinishing());
        assertEquals(6, shadowOf(host).getResultCode());
    }

    @Test
    public void aTappedDownloadedFontIsStoredAndIconTitlesUseItAfterARestart() throws Exception {
        File font = new File(DownloadedFontTheme.downloadRoot, "zip_hand/data/hand.ttf");
        write(font, "font");
        LocalThemesActivity host = openHost();
        host.tabHost.setCurrentTab(2);
        settle();
        tapCell(host, tag -> tag instanceof DownloadedFontTheme);
        assertEquals(3, TypefaceSource.getStoredType(app));
        assertEquals(font.getPath(), TypefaceSource.getStoredId(app));

        host.finish();
        ActivityController<Launcher> home = LauncherHost.start();
        controllers.add(home);
        TextView title = (TextView) find(Launcher.getWorkspaceOf(home.get()),
                v -> v.getTag() instanceof HomeShortcutInfo);
        assertEquals(font.getName(), shadowOf(title.getTypeface()).getFontDescription().getFamilyName());
    }

    @Test
    public void anExportedFontIsWrittenOnceWithoutItselfInside() throws Exception {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        File dir = new File(DownloadedFontTheme.downloadRoot,
                "apk_com.monotype.android.font.com.melmeren.launcher.font.hand");
        write(new File(dir, "assets/manifest.xml"), "<theme version=\"1\" />");
        write(new File(dir, "assets/info.json"), "{\"name\":\"" + dir.getName() + "\",\"author\":\"Hand\"}");
        write(new File(dir, "assets/fonts/hand.ttf"), "font");
        LocalThemesActivity host = openHost();
        host.tabHost.setCurrentTab(2);
        settle();

        tapCell(host, tag -> tag instanceof DownloadedFontTheme);

        File mtz = new File(dir, "MIUI/Hand.mtz");
        try (ZipFile zip = new ZipFile(mtz)) {
            assertNotNull(zip.getEntry("fonts/Arial.ttf"));
            assertNull(zip.getEntry("Hand.mtz"));
            assertTrue(new String(zip.getInputStream(zip.getEntry("description.xml")).readAllBytes(),
                    java.nio.charset.StandardCharsets.UTF_8).startsWith("<?xml"));
        }
        assertTrue(mtz.length() < 100000);
        assertEquals("com.android.thememanager",
                shadowOf(host).getNextStartedActivityForResult().intent.getComponent().getPackageName());
    }
}
