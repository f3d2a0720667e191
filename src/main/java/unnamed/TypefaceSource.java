/*
 * Base class for a selectable font, plus the static state that persists the choice and loads
 * fonts. saveToPreferences stores the type and getCacheKey under two preference keys. loadCurrent
 * reads them back, builds the matching subclass and falls back to the default when that source is
 * unavailable. getTypeface keeps a process-wide cache keyed by path; after a load failure it
 * returns null and keeps a media-mounted receiver registered until a timer removes it.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;

import java.io.File;
import java.util.Hashtable;
import java.util.Timer;

public abstract class TypefaceSource {
    protected final String id;
    protected final String path;
    protected final int type;
    protected final Context context;
    /**
     * Set by any failed load; while it is true, getTypeface returns null for every path.
     */
    static boolean useFallback = false;
    /**
     * Non-null from registerMediaReceiver until unregisterMediaReceiver clears it.
     */
    static BroadcastReceiver changeReceiver;
    private static IntentFilter changeFilter;
    private static final Hashtable<String, Typeface> typefaceCache = new Hashtable<String, Typeface>();

    /**
     * The last path that returned null through the fallback branch.
     */
    static String fallbackFontName = null;

    public TypefaceSource(final Context context, final int type, final String id, final String path) {
        this.context = context;
        this.type = type;
        this.id = id;
        this.path = path;
    }

    public abstract Typeface createTypeface();

    /**
     * The string saved as the stored id; loadCurrent passes it back to the factory for this
     * source's type.
     */
    public abstract String getCacheKey();

    public void saveToPreferences() {
        PrefsHelper.putDefaultInt(context, "typedace_pref_current_type_", type);
        PrefsHelper.putDefaultString(context, "typedace_pref_current_id_", getCacheKey());

        // The new font is applied at once, not only on the next load.
        IconRenderer.setTypefaceFrom(context, this);
    }

    public static TypefaceSource loadCurrent(final Context context) {
        final int type = getStoredType(context);
        final String id = getStoredId(context);

        TypefaceSource source;

        // Type 0 is system, 1 a font resource, 2 a package asset and 3 a font file; any other
        // stored value falls back to the system case.
        switch (type) {
        case 0:
            source = SystemTypeface.fromName(context, id);
            break;
        case 1:
            source = FontResourceTypeface.fromResource(context, id);
            break;
        case 2:
            source = AssetTypefaceSource.parse(context, id);
            break;
        case 3:
            source = FontFileTypeface.fromPath(context, id);
            break;
        default:
            source = SystemTypeface.fromName(context, id);
            break;
        }

        // A source that is no longer available, such as a missing file or an uninstalled package,
        // is replaced by the default.
        if (!source.isAvailable()) {
            source = loadDefault(context);
        }

        return source;
    }

    public static SystemTypeface loadDefault(final Context context) {
        return SystemTypeface.registerMediaReceiver(context);
    }

    public static int getStoredType(final Context context) {
        return PrefsHelper.getDefaultInt(context, "typedace_pref_current_type_", 0);
    }

    public static String getStoredId(final Context context) {
        return PrefsHelper.getDefaultString(context, "typedace_pref_current_id_", "");
    }

    public boolean isAvailable() {
        // Default availability is a file existing at path; the asset subclass overrides this
        // check.
        return new File(path).exists();
    }

    /**
     * Typefaces are cached. If a font cannot be loaded, its name is remembered and null is returned so that the android standard
     * font is used.
     */
    public static Typeface getTypeface(final Context context, final int type, final String path, final String packagePath) {
        synchronized (typefaceCache) {
            // Only uncached paths are loaded; the last path that fell back returns null at once
            // without a new attempt.
            if (!typefaceCache.containsKey(path)) {
                if (useFallback && fallbackFontName != null) {
                    if (path.equals(fallbackFontName)) {
                        return null;
                    }
                }

                Typeface f = null;

                switch (type) {
                case 2:
                    try {
                        // A package context that includes code and ignores security lets this
                        // process read another app's assets under "fonts/".
                        f = Typeface.createFromAsset(context.createPackageContext(packagePath, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY).getAssets(), "fonts/" + path);
                    } catch (final Exception e) {
                        useFallback = true;
                        f = null;
                    }
                    break;
                default:
                    try {
                        f = Typeface.createFromFile(path);
                    } catch (final Exception e) {
                        useFallback = true;
                        f = null;
                    }
                    break;
                }

                // Failed loads are not cached, so a later call tries that path again.
                if (f != null) {
                    typefaceCache.put(path, f);
                }
            }

            // While useFallback is set, cached paths also return null.
            if (useFallback) {
                // Listen for mounted media and stop listening again after a delay
                if (changeReceiver == null) {
                    registerMediaReceiver(context);

                    final Timer t = new Timer();
                    t.schedule(new TypefaceRetryTask(context), DeviceInfo.isLowMemoryDevice() ? 300000L : 60000L);
                }

                fallbackFontName = path;

                return null;
            } else {
                return typefaceCache.get(path);
            }
        }
    }

    /**
     * Reuses the existing receiver and filter; the filter matches ACTION_MEDIA_MOUNTED broadcasts
     * carrying a file URI, and registration errors are ignored.
     */
    private static void registerMediaReceiver(final Context context) {
        if (changeReceiver == null) {
            changeReceiver = new MediaMountReceiver();
        }

        if (changeFilter == null) {
            changeFilter = new IntentFilter();
            changeFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            changeFilter.addDataScheme("file");
        }

        try {
            context.registerReceiver(changeReceiver, changeFilter);
        } catch (final Exception e) {
            // ignored
        }
    }

    /**
     * Both fields are cleared in finally even if unregistering throws, so the next failure
     * registers a fresh receiver.
     */
    static void unregisterMediaReceiver(final Context context) {
        try {
            context.unregisterReceiver(changeReceiver);
        } catch (final Exception e) {
            // ignored
        } finally {
            changeFilter = null;
            changeReceiver = null;
        }
    }
}
