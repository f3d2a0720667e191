/*
 * Base description of a plugin with a label and a lookup key; subclasses supply the code, start
 * class, APK name and version bounds.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public abstract class PluginDescriptor {
    public final String label;
    public final String key;

    public PluginDescriptor(String label, String key) {
        this.label = label;
        this.key = key;
    }

    public abstract boolean hasIconBackground();

    public Intent getLaunchIntent(Context context) {
        String pkg = getCode();
        // Returns null when no package named by getCode is installed; otherwise it builds the
        // launch intent for that package and start class.
        if (!PackageUtils.isPackageInstalled(context, pkg))
            return null;
        return LaunchIntents.createLaunchIntent(context, pkg, getStartClass());
    }

    public abstract String getCode();

    public abstract String getStartClass();

    public abstract String getApkName();

    public abstract int getMinVersion();

    public abstract int getMaxVersion();
}
