package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageParser;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.melmeren.launcher.R;

import java.io.File;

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
            DialogUtils.showDialog(context,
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
                Toaster.show(context, R.string.uninstall_system_app_alert);
                return intent;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Toaster.show(context, R.string.uninstall_app_not_exist_alert);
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
        // PackageParser is a hidden platform class, so this call depends on the platform build.
        PackageParser packageParser = new PackageParser(apkPath);
        File sourceFile = new File(apkPath);
        if (sourceFile.exists()) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            PackageParser.Package pkg = packageParser.parsePackage(sourceFile, apkPath,
                    displayMetrics, 0);

            if (pkg != null) {
                version = pkg.mVersionCode;
            }
        }
        return version;
    }
}
