/*
 * Caches launcher settings in static fields, reading each one from the default SharedPreferences
 * or from app resources on first request and returning the cached value after that. A null field
 * means not yet loaded, so the reset methods force a reload just by nulling fields. Values with no
 * reset or setter here keep their first loaded value for the life of the process. Besides plain
 * flags and layouts, it builds a package white list from fixed, device-specific and stored
 * entries. It also derives a wallpaper type by comparing the desired wallpaper width with the
 * screen width, and persists that type.
 */
package unnamed;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.melmeren.launcher.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LauncherPreferences {
    /**
     * Boxed types let null mean "not read yet"; once set, the value is returned without touching
     * preferences again.
     */
    private static Boolean lockHomeScreen;
    private static Boolean loopHomeScreen;
    private static Boolean loopDrawerScreen;
    /**
     * Only assigned in loadScreenCount.
     */
    private static Integer screenCount;

    private static Integer homeTransformationType;

    private static Integer drawerTransformationType;

    /**
     * Cleared by both transformation reset methods, so a reset of either the home or the drawer
     * side also rereads this list.
     */
    private static List<Integer> favoriteTransformationTypes;

    private static Integer homeLayoutType;
    /**
     * The parsed layout is cached separately from homeLayoutType, so both must be cleared
     * together, as resetHomeLayout does.
     */
    private static int[] homeLayout;
    private static Integer defaultHomeLayoutType;

    private static Integer drawerLayoutType;
    private static int[] drawerLayout;
    private static Integer defaultDrawerLayoutType;

    private static Integer allAppsOrderType;

    /**
     * A single live set: getWhiteList hands out this instance, and resetWhiteList clears and
     * refills it in place, so anyone holding the returned set sees each rebuild.
     */
    private static Set<String> whiteList = new HashSet<String>();
    /**
     * Null until the first resetWhiteList call. Both branches there set it to true, so
     * getWhiteList triggers the build at most once.
     */
    private static Boolean whiteListInitialized;

    private static boolean dirty;

    /**
     * Cache of the stored pref_wallpaper_type value; null means not loaded. It is public, so
     * writes from other code skip saveWallpaperType and are not persisted.
     */
    public static String wallpaperType = null;
    private static String[] wallpaperTypeValues = null;

    private static String workspaceGestureUpAction = null;
    private static String workspaceGestureDownAction = null;
    private static String workspaceGestureDoubleClickAction = null;


    /**
     * Read once with no reset for this flag, so a later edit to the preference is not seen by this
     * getter in the same process.
     */
    public static synchronized boolean isHomeScreenLocked(Context context) {
        if (lockHomeScreen == null) {
            lockHomeScreen = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                    "pref_lock_home_screen", /* default */ false);
        }
        return lockHomeScreen;
    }

    public static void initPreferences(Context context) {
    }

    public static synchronized boolean getDefaultLoopHomeScreen(Context context) {
        return true;
    }

    public static synchronized boolean isLoopHomeScreen(Context context) {
        // When the key is absent, the default comes from getDefaultLoopHomeScreen (true). The
        // value is cached with no reset.
        if (loopHomeScreen == null) {
            loopHomeScreen = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                    "pref_key_loop_home_screen", getDefaultLoopHomeScreen(context));
        }
        return loopHomeScreen;
    }

    public static synchronized int getScreenCount(Context context) {
        return loadScreenCount(context);
    }

    /**
     * Caches the value from getDefaultScreenCount, and no preference is consulted. For example,
     * getScreenCount returns 2 and isNotThreeScreens returns true.
     */
    private static int loadScreenCount(Context context) {
        if (screenCount == null) {
            screenCount = getDefaultScreenCount(context);
        }
        return screenCount;
    }

    public static int getDefaultScreenCount(Context context) {
        return 2;
    }
    public static boolean isNotThreeScreens(Context context) {
        return getScreenCount(context) != 3;
    }


    // Drawer pref start
    public static synchronized boolean isLoopDrawerScreen(Context context) {
        // When the key is absent the value defaults to true. It is cached with no reset.
        if (loopDrawerScreen == null) {
            loopDrawerScreen = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                    "pref_key_loop_drawer_screen", true);
        }
        return loopDrawerScreen;
    }
    // Drawer pref end

    // Home Screen transformation start
    public static int getDefaultHomeTransformationType() {
        return 0;
    }

    /**
     * Also clears the favorite list, so the next getFavoriteScreenTransformationTypes call rereads
     * it along with the home type.
     */
    public static synchronized void resetHomeTransformation() {
        homeTransformationType = null;
        favoriteTransformationTypes = null;
    }

    public static synchronized Integer getHomeScreenTransformationType(Context context) {
        // Stored as an int preference, unlike the layout type, which is a string. An absent key
        // yields 0 from getDefaultHomeTransformationType.
        if (homeTransformationType == null) {
            homeTransformationType = PreferenceManager.getDefaultSharedPreferences(context).getInt(
                    "pref_home_screen_transformation_type", getDefaultHomeTransformationType());
        }
        return homeTransformationType;
    }
    // Home Screen transformation end

    // Drawer transformation start
    public static int getDefaultDrawerTransformationType() {
        return 0;
    }

    /**
     * Clears the shared favorite list too, the same way as resetHomeTransformation.
     */
    public static synchronized void resetDrawerTransformation() {
        drawerTransformationType = null;
        favoriteTransformationTypes = null;
    }

    public static synchronized Integer getDrawerScreenTransformationType(Context context) {
        // Same scheme as the home transformation, using the drawer key and a default of 0.
        if (drawerTransformationType == null) {
            drawerTransformationType = PreferenceManager.getDefaultSharedPreferences(context).getInt(
                    "pref_drawer_screen_transformation_type", getDefaultDrawerTransformationType());
        }
        return drawerTransformationType;
    }
    // Drawer transformation end

    // Favorite transformation
    public static synchronized List<Integer> getFavoriteScreenTransformationTypes(Context context) {
        // Parses each piece of the comma-separated string as an int. A missing or empty value
        // yields an empty list. The first piece that fails to parse ends the loop and keeps the
        // entries before it, and that partial list is cached. The cached list itself is returned,
        // so caller edits change what later calls see.
        if (favoriteTransformationTypes == null) {
            String value = PreferenceManager.getDefaultSharedPreferences(context).getString(
                    "pref_favorite_screen_transformation_types",
                    "");
            // Created before parsing, so even a failed parse caches a non-null list and later
            // calls skip rereading.
            favoriteTransformationTypes = new ArrayList<Integer>();

            if (!TextUtils.isEmpty(value)) {
                try {
                    for (String type : StringUtils2.split(value, ',')) {
                        favoriteTransformationTypes.add(Integer.parseInt(type));
                    }
                } catch (Exception ex) {
                }
            }
        }
        return favoriteTransformationTypes;
    }
    // Favorite transformation end

    // Home Screen layout
    public static synchronized int getDefaultHomeLayoutType(Context context) {
        // Resource default, cached for the process with no reset. getHomeLayout also uses it as
        // the fallback index into home_layout_values.
        if (defaultHomeLayoutType == null) {
            defaultHomeLayoutType = context.getResources().getInteger(R.integer.default_home_layout_type);
        }
        return defaultHomeLayoutType;
    }

    public static synchronized int getHomeLayoutType(Context context) {
        if (homeLayoutType == null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // Seeded with the default before the try, so a non-numeric stored string such as "abc"
            // leaves the default in place instead of propagating the exception.
            homeLayoutType = getDefaultHomeLayoutType(context);
            try {
                // The preference holds the type as a string, so the default is passed in its
                // string form.
                String value = preferences.getString(
                        "pref_home_layout_type", String.valueOf(homeLayoutType));
                homeLayoutType = Integer.parseInt(value);
            } catch (Exception ex) {
            }
        }
        return homeLayoutType;
    }

    /**
     * Resolves the layout from the type. A negative type means custom: it uses
     * pref_home_custom_layout or, when that is empty, the resource default entry. A non-negative
     * type indexes home_layout_values directly. For example, type 1 parses values[1], and a type
     * at or past the array length throws ArrayIndexOutOfBoundsException.
     */
    public static synchronized int[] getHomeLayout(Context context) {
        if (homeLayout == null) {
            int layoutType = getHomeLayoutType(context);
            if (layoutType < 0) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                String customValue = preferences.getString("pref_home_custom_layout", "");
                // An empty custom string falls back to the default type's entry rather than
                // passing "" to parseLayout.
                if (customValue.length() == 0) {
                    String[] values = context.getResources().getStringArray(R.array.home_layout_values);
                    String value = values[getDefaultHomeLayoutType(context)];
                    homeLayout = PackageUtils.parseLayout(value);
                } else {
                    homeLayout = PackageUtils.parseLayout(customValue);
                }
            } else {
                String[] values = context.getResources().getStringArray(R.array.home_layout_values);
                String value = values[layoutType];
                homeLayout = PackageUtils.parseLayout(value);
            }
        }
        return homeLayout;
    }

    /**
     * Clears both fields; leaving homeLayout set would keep returning the old grid after the type
     * changes.
     */
    public static synchronized void resetHomeLayout() {
        homeLayoutType = null;
        homeLayout = null;
    }
    // Home Screen layout


    // Drawer Screen layout
    public static synchronized int getDefaultDrawerLayoutType(Context context) {
        // Resource default for the drawer, cached for the process and used as the fallback index
        // into drawer_layout_values.
        if (defaultDrawerLayoutType == null) {
            defaultDrawerLayoutType = context.getResources().getInteger(R.integer.default_drawer_layout_type);
        }
        return defaultDrawerLayoutType;
    }

    public static synchronized int getDrawerLayoutType(Context context) {
        if (drawerLayoutType == null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

            // Seeded before the try for the same reason as the home layout type: a non-numeric
            // stored string keeps the default.
            drawerLayoutType = getDefaultDrawerLayoutType(context);

            try {
                String value = preferences.getString(
                        "pref_drawer_layout_type", String.valueOf(drawerLayoutType));
                drawerLayoutType = Integer.parseInt(value);
            } catch (Exception ex) {
            }
        }
        return drawerLayoutType;
    }

    /**
     * Mirrors getHomeLayout with the drawer keys and array. A negative type selects
     * pref_drawer_custom_layout, or the default entry when that string is empty.
     */
    public static synchronized int[] getDrawerLayout(Context context) {
        if (drawerLayout == null) {
            int layoutType = getDrawerLayoutType(context);
            if (layoutType < 0) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                String customValue = preferences.getString("pref_drawer_custom_layout", "");
                if (customValue.length() == 0) {
                    String[] values = context.getResources().getStringArray(R.array.drawer_layout_values);
                    String value = values[getDefaultDrawerLayoutType(context)];
                    drawerLayout = PackageUtils.parseLayout(value);
                } else {
                    drawerLayout = PackageUtils.parseLayout(customValue);
                }
            } else {
                String[] values = context.getResources().getStringArray(R.array.drawer_layout_values);
                String value = values[layoutType];
                drawerLayout = PackageUtils.parseLayout(value);
            }
        }
        return drawerLayout;
    }

    /**
     * Both fields must be cleared so the layout is recomputed from the freshly read type.
     */
    public static synchronized void resetDrawerLayout() {
        drawerLayoutType = null;
        drawerLayout = null;
    }
    // Drawer Screen layout

    public static synchronized boolean consumeDirtyFlag() {
        // Test-and-clear under the class lock. It returns true once per time dirty is set, then
        // false until it is set again.
        boolean retVal = false;
        if (dirty) {
            dirty = false;
            retVal = true;
        }
        return retVal;
    }

    public static synchronized void setAllAppsOrderType(Context context, int value) {
        // commit() writes synchronously before the cache is updated, so the next
        // getAllAppsOrderType returns this value without rereading.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putInt(
                "pref_all_apps_order_type",
                value).commit();
        allAppsOrderType = value;
    }

    public static synchronized int getAllAppsOrderType(Context context) {
        if (allAppsOrderType == null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // Returns -1 when the key was never written.
            allAppsOrderType = preferences.getInt(
                    "pref_all_apps_order_type",
                    -1
            );
        }
        return allAppsOrderType;
    }

    /**
     * Rebuilds the set in place: the app's own package, fixed system packages, device-specific
     * ones, then either learnedApps or, when that is null, the stored comma-separated list.
     * learnedApps replaces the stored list as a source rather than adding to it. Duplicates
     * collapse because whiteList is a set.
     */
    public static synchronized void resetWhiteList(Context context, List<String> learnedApps) {
        whiteList.clear();

        whiteList.add(context.getPackageName());

        whiteList.add("android");                                       //android package
        whiteList.add("com.android.phone");                             //phone
        whiteList.add("com.android.mms");                               //mms
        whiteList.add("com.android.settings");                          //settings
        whiteList.add("com.android.systemui");                          //systemui
        whiteList.add("com.android.providers.settings");                //android
        whiteList.add("com.android.providers.applications");            //android
        whiteList.add("com.android.providers.contacts");                //android
        whiteList.add("com.android.providers.userdictionary");          //android
        whiteList.add("com.android.providers.telephony");               //android
        whiteList.add("com.android.providers.drm");                     //android
        whiteList.add("com.android.providers.downloads");               //android
        whiteList.add("com.android.providers.media");                   //android

        // This call may also add entries to whiteList directly for some models. The list it
        // returns is null when nothing was collected, hence the null check.
        List<String> devicePackages = getDeviceSpecificPackages(context);
        if (devicePackages != null) {
            whiteList.addAll(devicePackages);
        }

        if (learnedApps != null) {
            whiteList.addAll(learnedApps);
            whiteListInitialized = true;
        } else {
            String value = new String();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            value = prefs.getString("task_manager_white_list_preference", null);
            if (value != null) {
                // For example, "a.b,c.d" splits into two package names. No trimming is done, so a
                // space after a comma stays part of the next name.
                String[] items = value.split(",");
                whiteList.addAll(Arrays.asList(items));
            }
            whiteListInitialized = true;
        }
    }

    /**
     * Collects extras in two independent if-else chains, one on Build.MANUFACTURER and one on
     * Build.MODEL, so a device can match one branch in each. For example, a samsung GT-I9100 gets
     * both lists, and the repeated com.samsung.inputmethod collapses once added to the set. It
     * runs with the class lock held when called from resetWhiteList.
     */
    private static synchronized List<String> getDeviceSpecificPackages(Context context) {
        String deviceModel = Build.MODEL;
        String deviceManufacturer = Build.MANUFACTURER;

        List apps = new ArrayList<String>();

        if (deviceManufacturer.equalsIgnoreCase("HTC")) {
            apps.add("com.android.htccontacts");
            apps.add("com.android.htcdialer");
            apps.add("com.htc.messagecs");
            apps.add("com.htc.idlescreen.shortcut");
            apps.add("com.android.providers.htcCheckin");
        } else if (deviceManufacturer.equalsIgnoreCase("ZTE")) {
            apps.add("zte.com.cn.alarmclock");
            apps.add("com.android.utk");
        } else if (deviceManufacturer.equalsIgnoreCase("huawei")) {
            apps.add("com.huawei.widget.localcityweatherclock");
        } else if (deviceManufacturer.equalsIgnoreCase("Sony Ericsson")) {
            apps.add("com.sonyericsson.provider.useragent");
            apps.add("com.sonyericsson.provider.customization");
            apps.add("com.sonyericsson.secureclockservice");
            apps.add("com.sonyericsson.widget.digitalclock");
            apps.add("com.sonyericsson.digitalclockwidget");
        } else if (deviceManufacturer.equalsIgnoreCase("samsung")) {
            apps.add("com.samsung.inputmethod");
            apps.add("com.sec.android.app.controlpanel");
            apps.add("com.sonyericsson.provider.customization");
        } else if (deviceManufacturer.equalsIgnoreCase("motorola")) {
            apps.add("com.motorola.numberlocation");
            apps.add("com.motorola.android.fota");
            apps.add("com.motorola.atcmd");
            apps.add("com.motorola.locationsensor");
            apps.add("com.motorola.blur.conversations");
            apps.add("com.motorola.blur.alarmclock");
            apps.add("com.motorola.blur.providers.contacts");
        } else if (deviceManufacturer.equalsIgnoreCase("LGE")) {
            apps.add("com.lge.clock");
        } else if (deviceManufacturer.equalsIgnoreCase("magnum2x")) {
            apps.add("ty.com.android.TYProfileSetting");
        }

        // The model chain runs whatever the manufacturer matched; only the first matching model
        // branch applies.
        if (deviceModel.equalsIgnoreCase("HTC Sensation Z710e") ||
                deviceModel.equalsIgnoreCase("HTC Sensation G14") ||
                deviceModel.equalsIgnoreCase("HTC Z710e")) {
            apps.add("android.process.acore");
        } else if (deviceModel.equalsIgnoreCase("LT18i")) {
            apps.add("com.sonyericsson.provider.customization");
            apps.add("com.sonyericsson.provider.useragent");
        } else if (deviceModel.equalsIgnoreCase("U8500") ||
                deviceModel.equalsIgnoreCase("U8500 HiQQ")) {
            apps.add("android.process.launcherdb");
            apps.add("com.motorola.process.system");
            apps.add("com.nd.assistance.ServerService");
        } else if (deviceModel.equalsIgnoreCase("MT15I")) {
            apps.add("com.sonyericsson.eventstream.calllogplugin");
        } else if (deviceModel.equalsIgnoreCase("GT-I9100") ||
                deviceModel.equalsIgnoreCase("GT-I9100G")) {
            apps.add("com.samsung.inputmethod");
            apps.add("com.sec.android.app.controlpanel");
            apps.add("com.sec.android.app.FileTransferManager");
            apps.add("com.sec.android.providers.downloads");
            apps.add("com.android.providers.downloads.ui");
        } else if (deviceModel.equalsIgnoreCase("DROIDX")) {
            apps.add("com.motorola.blur.contacts.data");
            apps.add("com.motorola.blur.contacts");
        } else if (deviceModel.equalsIgnoreCase("DROID2") ||
                deviceModel.equalsIgnoreCase("DROID2 GLOBA")) {
            apps.add("com.motorola.blur.contacts");
        } else if (DeviceInfo.isHuaweiDevice()) {
            apps.add("com.huawei.android.gpms");
            apps.add("com.android.hwdrm");
            apps.add("com.huawei.omadownload");
        } else if (deviceModel.equalsIgnoreCase("LG-P503")) {
            apps.add("com.lge.simcontacts");
        } else if (deviceModel.equalsIgnoreCase("XT702")) {
            apps.add("com.motorola.usb");
            apps.add("com.android.alarmclock");
        } else if (deviceModel.equalsIgnoreCase("e15i")) {
            apps.add("com.sec.ccl.csp.app.secretwallpaper.themetwo");
        } else if (deviceModel.equalsIgnoreCase("zte-c n600")) {
            // these go straight into the white list, not into the returned list
            whiteList.add("com.android.wallpaper");
            whiteList.add("com.android.musicvis");
            whiteList.add("com.android.magicsmoke");
        } else if (DeviceInfo.isKnownDeviceA() ||
                DeviceInfo.isKnownDeviceB() ||
                deviceModel.startsWith("HTC Velocity 4G")) {
            whiteList.add("com.android.providers.downloads.ui");
        }

        // Returns null rather than an empty list; resetWhiteList tests for null.
        if (apps.size() == 0) {
            return null;
        } else {
            return apps;
        }
    }

    public static synchronized Set<String> getWhiteList(Context context) {
        // The first call builds the list with no learned apps, so the stored preference is the
        // extra source. Later calls return the same live set.
        if (whiteListInitialized == null) {
            resetWhiteList(context, (List) null);
        }
        return whiteList;
    }

    /**
     * Reconciles the stored wallpaper type with compareWallpaperWidth's result: 0 when the desired
     * width is twice the screen width, 1 when it is equal, and -1 otherwise. values must hold at
     * least two entries, since indexes 0 and 1 are read.
     */
    public static void updateWallpaperType(Context context) {
        String[] values = getWallpaperTypeValues(context);
        int comparison = compareWallpaperWidth(context);
        boolean dimensionsMatch = comparison >= 0;

        // On a first run with nothing stored, it picks values[comparison]. When the width matches
        // neither case it uses values[0] after passing false to suggestDesiredDimensions. It then
        // saves the choice and returns.
        if (wallpaperType == null) {
            wallpaperType = loadWallpaperType(context);
            if (wallpaperType == null) {
                if (!dimensionsMatch) {
                    // Forces index 0 so values[-1] is never read.
                    comparison = 0;
                    WallpaperUtils.suggestDesiredDimensions(context, false);
                }
                wallpaperType = values[comparison];
                saveWallpaperType(context, wallpaperType);
                return;
            }
        }

        // Known type, width matches neither case: dimensions are suggested again for the stored
        // type, false for values[0] and true for values[1]. Any other stored string is replaced by
        // values[0].
        String oldWallpaperType = wallpaperType;
        if (!dimensionsMatch) {
            if (oldWallpaperType.equals(values[0])) {
                WallpaperUtils.suggestDesiredDimensions(context, false);
            } else if (oldWallpaperType.equals(values[1])) {
                WallpaperUtils.suggestDesiredDimensions(context, true);
            } else {
                // saveWallpaperType also updates the cached wallpaperType.
                saveWallpaperType(context, values[0]);
                WallpaperUtils.suggestDesiredDimensions(context, false);
            }
        } else if (!oldWallpaperType.equals(values[comparison])) {
            int newType = 1 - comparison;
            String newWallpaperType = values[newType];
            if (!newWallpaperType.equals(wallpaperType)) {
                wallpaperType = newWallpaperType;
                saveWallpaperType(context, newWallpaperType);
            }
            WallpaperUtils.suggestDesiredDimensions(context, newWallpaperType.equals(values[1]));
        }
    }

    /**
     * Keeps the cache and the preference in step; commit() writes synchronously.
     */
    private static synchronized void saveWallpaperType(Context context, String type) {
        wallpaperType = type;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString("pref_wallpaper_type", type).commit();
    }

    /**
     * Returns null when nothing was ever saved, which updateWallpaperType treats as a first run.
     */
    private static String loadWallpaperType(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("pref_wallpaper_type", null);
    }

    private static synchronized String[] getWallpaperTypeValues(Context context) {
        // Loaded once. Its order defines the type indexes 0 and 1 that updateWallpaperType and
        // usesSecondWallpaperType rely on.
        if (wallpaperTypeValues == null) {
            wallpaperTypeValues = context.getResources().getStringArray(R.array.wallpaper_type_value);
        }
        return wallpaperTypeValues;
    }

    /**
     * Makes sure a type exists before comparing; if none is stored, updateWallpaperType chooses
     * and saves one. Returns true only when the type equals values[1].
     */
    public static boolean usesSecondWallpaperType(Context context) {
        if (wallpaperType == null) {
            wallpaperType = loadWallpaperType(context);
        }
        if (wallpaperType == null) {
            updateWallpaperType(context);
        }

        String[] values = getWallpaperTypeValues(context);
        return wallpaperType.equals(values[1]);
    }

    // 0: desired width is twice the screen width, 1: equal to it, -1: neither
    private static int compareWallpaperWidth(Context context) {
        // portrait[0] is the width compared. For example, 720 with a desired minimum of 1440 gives
        // 0, 720 gives 1, and 1080 gives -1.
        WallpaperManager wm = WallpaperUtils.getWallpaperManager(context);
        int[] portrait = DisplayUtils.getPortraitDimensions(context);
        if (portrait[0] * 2 == wm.getDesiredMinimumWidth()) {
            return 0;
        } else if (portrait[0] == wm.getDesiredMinimumWidth()) {
            return 1;
        } else {
            return -1;
        }
    }

    public static synchronized String getWorkspaceGestureUpAction(Context context) {
        // Stored as a string defaulting to "1" and cached with no reset. The down action ("1") and
        // the double-click action ("0") follow the same pattern.
        if (workspaceGestureUpAction == null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            workspaceGestureUpAction = prefs.getString("pref_workspace_gesture_up_action", "1");
        }
        return workspaceGestureUpAction;
    }

    public static synchronized String getWorkspaceGestureDownAction(Context context) {
        if (workspaceGestureDownAction == null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            workspaceGestureDownAction = prefs.getString("pref_workspace_gesture_down_action", "1");
        }
        return workspaceGestureDownAction;
    }

    public static synchronized String getWorkspaceGestureDoubleClickAction(Context context) {
        if (workspaceGestureDoubleClickAction == null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            workspaceGestureDoubleClickAction = prefs.getString("pref_workspace_gesture_double_click_action", "0");
        }
        return workspaceGestureDoubleClickAction;
    }

    public static synchronized void setDrawerActionBarPosition(Context context, String value) {
        // Write-only here; this class keeps no cached copy of this setting.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putString(
                "pref_drawer_action_bar_position", value).commit();
    }

    public static synchronized Integer getDefaultDrawerTransparent(Context context) {
        // Not cached: the resource is read on every call.
        return context.getResources().getInteger(R.integer.default_drawer_transparent);
    }
}
