/*
 * Base for font themes. It holds display metadata and a soft-cached preview, and it applies a font
 * either inside the app (applyInternal) or through a system activity. Platform applying is a
 * two-step exchange: applyPlatform launches an activity with request code 30001 and records a
 * snapshot, either the FlipFont index in preferences or the themeChanged value in originalconfig.
 * Later, handleResult compares that snapshot with the current configuration to tell whether the
 * font changed, then calls finishApply. The static flags are shared by every instance. loadAll
 * builds the sorted list of available themes.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManagerNative;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The base class of a font theme
 *
 */
public abstract class FontTheme {
    public static final String FONT_DIR = ApkNameResolver
            .getDir("font");

    protected Context context;
    private SoftReference<Bitmap> cachedPreview;

    protected FontCallback callback = null;
    /**
     * Static and shared by all themes; when set, getResultCode reports 30000.
     */
    protected static boolean appliedToOS = false;
    /**
     * True from launching a picker or the theme manager until handleResult receives 30001.
     */
    protected static boolean pendingResult = false;
    /**
     * The themeChanged value captured before the theme manager opens. 0 means no snapshot, and
     * handleResult then skips the legacy comparison.
     */
    protected static int originalconfig = 0;
    protected static final Comparator<FontTheme> ORDER = new FontSortComparator();
    protected String key;
    protected String name;
    protected String author;
    protected String size;

    public FontTheme(Context context, String name, String author,
            String size, int selected) {
        this.context = context;
        this.name = name;
        this.author = author;
        this.size = size;
        // The key comes from the selected value through PackageUtils.toKey.
        this.key = PackageUtils.toKey(selected);
    }

    /**
     * @return the name
     */
    public String getName() {
        return this.name;
    }

    /**
     * @return the author
     */
    public String getAuthor() {
        return this.author;
    }

    /**
     * @return the size info
     */
    public String getSize() {
        return this.size;
    }

    /**
     * @return if this theme is the default one
     */
    public abstract boolean isDefault();

    /**
     * @return true if this theme exists (its font file is there)
     */
    public abstract boolean isApplied();

    /**
     * @return true if this theme is the current font
     */
    public abstract boolean isInstalled();

    /**
     * @return the mode used to apply this theme
     */
    public int getApplyMode() {
        // 1 selects applyPlatform in applyByMode.
        return 1;
    }

    /**
     * Apply this font theme, according to its mode
     *
     * @param handler
     * @return the result of applying
     */
    public int applyByMode(int mode, Handler handler) {
        // Mode 0 applies internally and mode 1 through the platform. Any other mode does nothing
        // and returns 1. The platform paths return 2 when an activity result is pending.
        int result = 1;
        if (mode == 0) {
            result = applyInternal(handler);
        } else if (mode == 1) {
            result = applyPlatform(handler);
        }
        return result;
    }

    /**
     * Apply this font theme within the Launcher application
     *
     * @return the result of applying
     */
    protected abstract int applyInternal(Handler handler);

    /**
     * Apply this font theme using APIs provided by platform
     *
     * @return the result of applying
     */
    protected int applyPlatform(Handler handler) {
        // Both paths need an Activity to start an activity for result. The isSamsung check runs
        // first, so it wins when both conditions hold.
        if (DeviceInfo.isSamsung()
                && context instanceof Activity) {
            return postApply(handler);
        }
        if (isLegacyDevice()
                && context instanceof Activity) {
            return launchThemeManager(handler);
        }
        return 1;
    }

    protected int postApply(Handler handler) {
        // Posting defers the picker launch to the handler's thread, so 2 is returned before
        // applySamsungFont runs.
        handler.post(new ApplyFontTask(this));
        return 2;
    }

    protected void applySamsungFont() {
        // The picker is launched and the pending flag set, and then the current FlipFont index is
        // stored so handleResult can detect a change.
        startPicker((Activity) context, 30001);
        pendingResult = true;
        // Reads -1 if reflection fails. handleResult then skips the FlipFont comparison, because
        // it needs an index of 0 or more.
        int current = readFlipFontField();
        PrefsHelper.putDefaultInt(context,
                "samsung_current_font_index", current);
    }

    /**
     * Launches an activity to let user pick or use font settings</br>
     *
     * @return {@code true} if the activity is started; {@code false} otherwise
     */
    public boolean startPicker(Activity activity, int requestCode) {
        // Any exception from startActivityForResult, such as no matching activity, is swallowed
        // and reported as false.
        Intent intent = buildSettingsIntent(activity);
        if (intent != null) {
            try {
                if (intent.getAction() == null) {
                    intent.setAction(Intent.ACTION_MAIN);
                }
                activity.startActivityForResult(intent, requestCode);
                return true;
            } catch (Exception ignore) {
            }
        }
        return false;
    }

    private Intent buildSettingsIntent(
            Context context) {
        // Prefers DisplaySettings. If no activity resolves, the class is switched to
        // SoundAndDisplaySettings without checking that one.
        Intent intent = buildViewIntent("com.android.settings",
                "com.android.settings.DisplaySettings");
        if (!canResolve(context, intent)) {
            intent.setClassName("com.android.settings", "com.android.settings.SoundAndDisplaySettings");
        }
        return intent;
    }

    private Intent buildViewIntent(String packageName, String className) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClassName(packageName, className);
        return intent;
    }

    private boolean canResolve(Context context, Intent intent) {
        return intent != null
                && context.getPackageManager().resolveActivity(intent, 0) != null;
    }

    protected int launchThemeManager(Handler handler) {
        Intent intent = new Intent();
        intent.setClassName("com.android.thememanager", "com.android.thememanager.ThemeResourceTabActivity");
        ((Activity) context).startActivityForResult(intent,
                30001);
        pendingResult = true;
        // The snapshot is taken right after launch; handleResult later compares against it.
        originalconfig = readThemeChangedField();
        return 2;
    }

    public int getResultCode() {
        // 30000 if applied to the OS, otherwise 30001 while a result is pending, otherwise -1.
        return appliedToOS ? 30000
                : pendingResult ? 30001 : -1;
    }

    /**
     * Only 30001 is handled; any other code returns false with no change. For example, with a
     * stored index of 2 and a current FlipFont of 5, finishApply runs and true is returned. If
     * both read 2, it returns false. Either way the stored index is removed.
     */
    public boolean handleResult(int requestCode, Activity activity) {
        boolean isDone = true;
        if (requestCode == 30001) {
            pendingResult = false;

            int prevIndex = PrefsHelper.getDefaultInt(activity,
                    "samsung_current_font_index", -1);
            if (DeviceInfo.isSamsung()
                    && prevIndex >= 0) {
                if (readFlipFontField() != prevIndex) {
                    finishApply(activity);
                } else {
                    isDone = false;
                }
                PrefsHelper.removeDefault(activity,
                        "samsung_current_font_index");
                return isDone;
            }
            // The legacy path is used only when a nonzero snapshot exists. A changed themeChanged
            // value means the theme manager applied something. The snapshot is reset to 0
            // afterwards.
            if (isLegacyDevice()
                    && context instanceof Activity && originalconfig != 0) {
                if (readThemeChangedField() != originalconfig) {
                    finishApply(activity);
                } else {
                    isDone = false;
                }
                originalconfig = 0;
                return isDone;
            }
            // With no usable snapshot, finishApply runs anyway and the method still returns false.
            finishApply(activity);
        }
        return false;
    }

    public Bitmap getPreview() {
        // The cached bitmap is reused unless the soft reference was cleared or the bitmap
        // recycled. A new preview replaces the reference.
        Bitmap bm = getCachedPreview();
        if (bm == null || bm.isRecycled()) {
            bm = createPreview();
            cachedPreview = new SoftReference<Bitmap>(bm);
        }
        return bm;
    }

    public Bitmap getCachedPreview() {
        return cachedPreview == null ? null : cachedPreview.get();
    }

    public void releasePreview() {
        // Afterwards getCachedPreview returns null, so the next getPreview builds a new bitmap.
        recycleReference2(cachedPreview);
    }

    private static void recycleReference2(SoftReference<Bitmap> ref) {
        if (ref != null && ref.get() != null) {
            final Bitmap bm = ref.get();
            if (!bm.isRecycled()) {
                bm.recycle();
            }
            ref.enqueue();
            ref.clear();
        }
    }

    /**
     * @return the sort key of this theme which determines its order in the list
     */
    public abstract long getSortKey();

    /**
     * @return a newly created preview of this theme
     */
    protected abstract Bitmap createPreview();

    /**
     * Load all installed font themes
     */
    public static List<FontTheme> loadAll(Context context) {
        // Downloaded themes are kept only when isApplied() is true. The default theme is always
        // appended. Sorting by ORDER then places the default by its sort key.
        List<FontTheme> allThemes = new ArrayList<FontTheme>();

        // Load downloaded themes whose font file is there
        for (FontTheme theme : DownloadedFontTheme.listDownloaded(context)) {
            if (theme.isApplied()) {
                allThemes.add(theme);
            }
        }
        // Add the default theme
        allThemes.add(new DefaultFontTheme(context));

        // Sort the list
        Collections.sort(allThemes, ORDER);
        return allThemes;
    }

    protected static boolean isLegacyDevice() {
        return DeviceInfo.hasThemeManager() || DeviceInfo.hasLegacyThemeManager();
    }

    /**
     * Reads the themeChanged field of the system Configuration through reflection. Any failure
     * yields 0, which handleResult treats as no snapshot.
     */
    protected static int readThemeChangedField() {
        int result = 0;
        try {
            Configuration initialConfig = ActivityManagerNative.getDefault()
                    .getConfiguration();
            Field field = initialConfig.getClass().getDeclaredField("themeChanged");
            result = field.getInt(initialConfig);
        } catch (Exception ignore) {
        }
        return result;
    }

    /**
     * Reads the FlipFont field the same way, and any failure yields -1.
     */
    protected static int readFlipFontField() {
        int result = -1;
        try {
            Configuration initialConfig = ActivityManagerNative.getDefault()
                    .getConfiguration();
            Field field = initialConfig.getClass().getDeclaredField(
                    "FlipFont");
            result = field.getInt(initialConfig);
        } catch (Exception ignore) {
        }
        return result;
    }

    /**
     * Saves the default typeface source to preferences, returns RESULT_OK, and broadcasts
     * "action_font_apply". It then finishes the activity and flags a reload.
     */
    protected static void finishApply(Activity activity) {
        TypefaceSource.loadDefault(activity).saveToPreferences();

        activity.setResult(Activity.RESULT_OK, new Intent());
        activity.sendBroadcast(new Intent("action_font_apply"));
        activity.finish();
        PackageUtils.setReloadRequired(activity, true);
    }
}
