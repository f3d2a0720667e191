package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Intents and version numbers of other installed packages (plugins, theme packages).
 */
public class LaunchIntents {

    /**
     * The activity startClass of pkg, or the package's own launcher activity when no class is
     * named; null when the package has none.
     */
    public static Intent createLaunchIntent(Context context, String pkg, String startClass) {
        Intent intent;
        if (startClass == null || startClass.length() == 0) {
            intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
            if (intent == null) {
                return null;
            }
        } else {
            intent = new Intent(Intent.ACTION_MAIN);
            intent.setClassName(pkg, startClass);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Version code of the installed package, 0 when it is not installed.
     */
    public static int getVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
