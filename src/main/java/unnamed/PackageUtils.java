package unnamed;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;

import com.melmeren.launcher.R;

import java.io.File;
import java.io.InputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PackageUtils {
    /**
     * If the item's intent resolves to no activity, a dialog is shown instead of uninstalling, and
     * the listener decides what to do with the item.
     */
    public static void uninstallWithConfirm(Context context, LauncherItem item, int requestCode) {
        PackageManager pm = context.getPackageManager();
        Intent intent = item.getIntent();
        ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);
        if (resolveInfo == null) {
            UninstallClickListener listener = new UninstallClickListener(context, item);
            DialogUtils.showConfirmDialog(context,
                    context.getString(R.string.global_warmth_warning),
                    context.getString(R.string.app_delete_activity_not_found),
                    context.getString(R.string.ok), listener,
                    context.getString(R.string.cancel), listener);
        } else {
            // This dereferences the intent's component, so the intent must name an explicit
            // component.
            startUninstallForResult(context, item.getIntent().getComponent().getPackageName(), requestCode);
        }
    }

    public static void startUninstall(Context context, String packageName) {
        Intent intent = createUninstallIntent(context, packageName);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    public static void startUninstallForResult(Context context, String packageName, int requestCode) {
        Intent intent = createUninstallIntent(context, packageName);
        if (intent != null) {
            // A result can only be requested through an Activity; other contexts start the
            // uninstaller with no result callback.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        }
    }

    /**
     * Returns null, after showing a toast, when the package is missing or has flag bit 1 set in
     * its ApplicationInfo flags.
     */
    public static Intent createUninstallIntent(Context context, String packageName) {
        Intent intent = null;
        PackageManager pm = context.getPackageManager();

        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
            // Bit 1 is ApplicationInfo.FLAG_SYSTEM; such apps are refused here.
            if ((appInfo.flags & 1) != 0) {
                ToastUtils.show(context, R.string.uninstall_system_app_alert);
                return intent;
            }
        } catch (PackageManager.NameNotFoundException e) {
            ToastUtils.show(context, R.string.uninstall_app_not_exist_alert);
            return intent;
        }

        intent = new Intent();
        intent.setAction("android.intent.action.DELETE");
        // The DELETE action with a "package:" URI asks the system to uninstall that package.
        intent.setData(Uri.parse("package:" + packageName));
        return intent;
    }

    /**
     * A NameNotFoundException means the package is not installed, so it yields false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean installed = false;
        PackageManager pm = context.getPackageManager();

        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
            if (appInfo != null) {
                installed = true;
            }
        } catch (PackageManager.NameNotFoundException e1) {
            installed = false;
        }

        return installed;
    }

    public static void installApk(Activity activity, File file, int requestCode) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns -1 when the file does not exist or cannot be parsed.
     */
    public static int getPackageVersionCode(Context context, String apkPath) {
        int version = -1;
        File sourceFile = new File(apkPath);
        if (sourceFile.exists()) {
            PackageInfo pkg = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);

            if (pkg != null) {
                version = pkg.versionCode;
            }
        }
        return version;
    }

    // ---- Members called across the tree ----

    /**
     * Default-preference flag that asks the launcher to reload its items the next time it comes
     * back (a theme, icon background or font changed); refreshWithMode stores the mode beside it
     * under RELOAD_MODE_KEY.
     */
    public static final String RELOAD_REQUIRED_KEY = "pref_reload_required";
    public static final String RELOAD_MODE_KEY = "pref_reload_mode";

    /**
     * Compares item titles by the rules of the default locale.
     */
    public static final Collator collator = Collator.getInstance();

    /**
     * Theme package prefixes: V1 (net.) and V2 (com.) packaged themes.
     */
    private static final String[] THEME_PACKAGE_PREFIXES = {
            "net.melmeren.launcher.theme.",
            "com.melmeren.launcher.theme.",
    };

    /**
     * Add-on packages of this launcher (themes, fonts, widget skins); they are not apps of their
     * own and stay out of the drawer and the home screen.
     */
    private static final String[] ADDON_PACKAGE_PREFIXES = {
            "net.melmeren.launcher.theme.",
            "com.melmeren.launcher.theme.",
            "com.melmeren.launcher.clockweather.skin.",
            "com.melmeren.launcher.taskmanager.skin.",
            "com.monotype.android.font.com.melmeren.launcher.font.",
    };

    /**
     * A message for the handler with the given what, data bundle (may be null) and obj.
     */
    public static Message obtainMessage(Handler handler, int what, Bundle data, Object obj) {
        Message msg = Message.obtain(handler, what, obj);
        if (data != null) {
            msg.setData(data);
        }
        return msg;
    }

    /**
     * A screen position (touch) as a position in the content scaled by scale around center.
     */
    public static float scaleToLogical(int physical, int center, float scale) {
        return center + (physical - center) / scale;
    }

    /**
     * A position in the content scaled by scale around center as a screen position.
     */
    public static float scaleToPhysical(int logical, int center, float scale) {
        return center + (logical - center) * scale;
    }

    /**
     * Time of the app's last install or update: the modification time of its APK; 0 when unknown.
     */
    public static long getLastUpdateTime(ResolveInfo info) {
        String sourceDir = info.activityInfo.applicationInfo.sourceDir;
        return sourceDir == null ? 0L : new File(sourceDir).lastModified();
    }

    /**
     * 1 when the app is installed on external storage, else 0.
     */
    public static int getStorageFlag(ResolveInfo info) {
        return (info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0
                ? 1 : 0;
    }

    /**
     * 1 for an app on removable storage (these are checked again when external apps come and
     * go), else 0.
     */
    public static int getAppType(ResolveInfo info) {
        return getStorageFlag(info);
    }

    public static boolean isExcludedPackage(String packageName) {
        return hasPrefix(packageName, ADDON_PACKAGE_PREFIXES);
    }

    public static boolean isThemePackage(String packageName) {
        return hasPrefix(packageName, THEME_PACKAGE_PREFIXES);
    }

    /**
     * Installed theme packages are the ones that bring wallpapers.
     */
    public static boolean isWallpaperPackage(String packageName) {
        return isThemePackage(packageName);
    }

    private static boolean hasPrefix(String packageName, String[] prefixes) {
        if (packageName == null) {
            return false;
        }
        for (String prefix : prefixes) {
            if (packageName.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * External storage is mounted, writable or read-only.
     */
    public static boolean isStorageMounted() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state)
                || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    public static boolean isStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static Locale getCurrentLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale != null ? locale : Locale.getDefault();
    }

    /**
     * The full current locale, e.g. "zh_CN"; item labels are reloaded when it changes.
     */
    public static String getLocale(Context context) {
        return getCurrentLocale(context).toString();
    }

    /**
     * Suffix of localized info files ("info.json.en"): the language code.
     */
    public static String toLanguageTag(Locale locale) {
        return locale.getLanguage();
    }

    public static String getLocaleTag(Context context) {
        return toLanguageTag(getCurrentLocale(context));
    }

    public static boolean titlesEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * A display name: trimmed, "" for null.
     */
    public static String formatName(String name) {
        return name == null ? "" : name.trim();
    }

    /**
     * The text with its first letter in upper case.
     */
    public static String capitalize(String text) {
        if (text == null || text.length() == 0) {
            return text;
        }
        return text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1);
    }

    /**
     * A drawable of this app's resources; null when it cannot be loaded.
     */
    public static Drawable getDrawable(Context context, int resId) {
        return AppUtils.getResourceDrawable(context, context.getResources(), resId, true);
    }

    /**
     * The activity that handles HOME by default; the system's chooser when none is set, null when
     * nothing handles HOME.
     */
    public static ResolveInfo getDefaultHome(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        return context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
    }

    /**
     * Packages the home screen depends on, kept alive by the task cleaner: this launcher, the
     * live wallpaper and the current input method.
     */
    public static List<String> getPackageNames(Context context) {
        List<String> names = new ArrayList<String>();
        names.add(context.getPackageName());
        WallpaperInfo wallpaper = WallpaperManager.getInstance(context).getWallpaperInfo();
        if (wallpaper != null) {
            addName(names, wallpaper.getPackageName());
        }
        String inputMethod = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        if (inputMethod != null) {
            ComponentName component = ComponentName.unflattenFromString(inputMethod);
            if (component != null) {
                addName(names, component.getPackageName());
            }
        }
        return names;
    }

    private static void addName(List<String> names, String name) {
        if (name != null && !names.contains(name)) {
            names.add(name);
        }
    }

    /**
     * The weather detail page is disabled while no installed component receives its request.
     */
    public static boolean isDetailDisabled(Context context) {
        Intent intent = new Intent("net.melmeren.launcher.WEATHER.DETAIL");
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        return receivers == null || receivers.isEmpty();
    }

    public static AssetManager getPackageAssets(Context context, String packageName)
            throws PackageManager.NameNotFoundException {
        return context.createPackageContext(packageName, 0).getAssets();
    }

    /**
     * A text asset of an installed package, read as UTF-8; null when the package or the asset is
     * missing.
     */
    public static String readPackageAsset(Context context, String packageName, String path) {
        InputStream in = null;
        try {
            in = getPackageAssets(context, packageName).open(path);
            return IoUtils.readString(in, "UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * Byte size of a raw or drawable resource; 0 when it cannot be read.
     */
    public static int getResourceSize(Context context, int resId) {
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(resId);
            long size = 0;
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                size += n;
            }
            return (int) Math.min(size, Integer.MAX_VALUE);
        } catch (Exception e) {
            return 0;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * Byte size of a file; 0 when it does not exist.
     */
    public static int getFileSize(String path) {
        return (int) Math.min(new File(path).length(), Integer.MAX_VALUE);
    }

    /**
     * The size label of a wallpaper, e.g. "1.2MB".
     */
    public static String getLabel(int size) {
        return FileUtils2.formatSize(size);
    }

    public static String toKey(int value) {
        return String.valueOf(value);
    }

    /**
     * Four bytes, most significant first, as an int.
     */
    public static int bytesToInt(byte[] bytes) {
        return ((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16)
                | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
    }

    public static boolean isFinishing(Context context) {
        return context instanceof Activity && ((Activity) context).isFinishing();
    }

    /**
     * Sets the result the activity returns; call it before finish().
     */
    public static void setResultCode(Activity activity, Integer resultCode) {
        activity.setResult(resultCode.intValue());
    }

    /**
     * Asks the launcher to reload its items when it comes back (see RELOAD_REQUIRED_KEY).
     */
    public static void setReloadRequired(Activity activity, boolean required) {
        PrefsHelper.putDefaultBoolean(activity, RELOAD_REQUIRED_KEY, required);
    }

    /**
     * Asks the launcher for a reload with the given mode (3: the icon background changed).
     */
    public static void refreshWithMode(Context context, Integer mode) {
        PrefsHelper.putDefaultInt(context, RELOAD_MODE_KEY, mode.intValue());
        PrefsHelper.putDefaultBoolean(context, RELOAD_REQUIRED_KEY, true);
    }

    /**
     * Starts the launcher's home activity again; with killProcess the running process ends first,
     * so everything (fonts, themes) is loaded afresh in a new one.
     */
    public static void restartLauncher(Context context, boolean killProcess) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PrefsHelper.putDefaultBoolean(context, RELOAD_REQUIRED_KEY, true);
        context.startActivity(intent);
        if (killProcess) {
            Process.killProcess(Process.myPid());
        }
    }

    /**
     * Usage event (4: a theme was applied). No statistics service is part of this build: the
     * event is logged.
     */
    public static void onEvent(Context context, int event) {
        Log.i("Launcher.Event", "event " + event);
    }

    public static void logException(Throwable e) {
        Log.e("Launcher", "Unexpected exception", e);
    }

    /**
     * Frees memory after a failed attempt (low memory).
     */
    public static void resetState() {
        System.gc();
    }

    /**
     * Rows and columns from a layout text such as "4x5" (any non-digits separate the numbers);
     * {4, 4} when it holds fewer than two numbers.
     */
    public static int[] parseLayout(String value) {
        int[] layout = new int[] {4, 4};
        if (value == null) {
            return layout;
        }
        String[] parts = value.trim().split("[^0-9]+");
        int found = 0;
        int[] numbers = new int[2];
        for (String part : parts) {
            if (part.length() == 0) {
                continue;
            }
            numbers[found++] = Integer.parseInt(part);
            if (found == 2) {
                return numbers;
            }
        }
        return layout;
    }
}
