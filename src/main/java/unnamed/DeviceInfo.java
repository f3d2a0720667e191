package unnamed;

import android.os.Build;

/**
 * Device checks that pick slower but safer drawing paths, decided from the platform level, the
 * maker and model, and the heap a process may use.
 */
public class DeviceInfo {

    /** Heaps up to this size (bytes) mark a low-memory device (memory class 32 MB or less). */
    private static final long LOW_MEMORY_HEAP = 32L * 1024 * 1024;

    private static boolean manufacturerIs(String name) {
        return name.equalsIgnoreCase(Build.MANUFACTURER);
    }

    private static boolean modelStartsWith(String prefix) {
        return Build.MODEL != null && Build.MODEL.startsWith(prefix);
    }

    /** Platforms before Honeycomb (API 11), which draw in software and lack layers. */
    public static boolean isLegacyDevice() {
        return Build.VERSION.SDK_INT < 11;
    }

    public static boolean isLowMemoryDevice() {
        return Runtime.getRuntime().maxMemory() <= LOW_MEMORY_HEAP;
    }

    /** A single CPU core. */
    public static boolean isSlowDevice() {
        return Runtime.getRuntime().availableProcessors() < 2;
    }

    /** Legacy platforms do not dim behind floating dialogs by themselves. */
    public static boolean needsDimBehind() {
        return isLegacyDevice();
    }

    /** Whether drawing caches may be kept between frames; not on low-memory devices. */
    public static boolean keepsDrawingCache() {
        return !isLowMemoryDevice();
    }

    public static boolean shouldDestroyDrawingCache() {
        return !keepsDrawingCache();
    }

    /** Software-drawn platforms keep a stale drawing cache after invalidate. */
    public static boolean needsCacheRebuild() {
        return isLegacyDevice();
    }

    /**
     * Large text drawn with a custom typeface is clipped by the hardware renderer's glyph cache
     * before Android 4.3 (API 18).
     */
    public static boolean needsSoftwareLayer() {
        return Build.VERSION.SDK_INT < 18;
    }

    /** Devices that cannot take a wallpaper as a raw stream; none is known. */
    public static boolean isBlacklisted() {
        return false;
    }

    /** MIUI's theme manager (com.android.thememanager) ships on Xiaomi devices. */
    public static boolean hasThemeManager() {
        return manufacturerIs("Xiaomi");
    }

    /** MIUI ROMs installed on other makers' devices name themselves in the build display id. */
    public static boolean hasLegacyThemeManager() {
        return Build.DISPLAY != null && Build.DISPLAY.toUpperCase().contains("MIUI");
    }

    public static boolean isSamsung() {
        return manufacturerIs("samsung");
    }

    public static boolean isHuaweiDevice() {
        return manufacturerIs("HUAWEI");
    }

    /** HTC Raider 4G, a twin of the HTC Velocity 4G. */
    public static boolean isKnownDeviceA() {
        return modelStartsWith("HTC Raider 4G");
    }

    /** HTC Vivid, a twin of the HTC Velocity 4G. */
    public static boolean isKnownDeviceB() {
        return modelStartsWith("HTC Vivid") || modelStartsWith("HTC PH39100");
    }
}
