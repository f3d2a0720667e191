/*
 * Immutable pairing of a resolved activity with a PluginDescriptor; loadLauncherApps fills the
 * descriptor with null.
 */
package unnamed;

import android.content.pm.ResolveInfo;

public class AppInfoPair
{

    public AppInfoPair(ResolveInfo resolveInfo, PluginDescriptor entry)
    {
        this.resolveInfo = resolveInfo;
        this.entry = entry;
    }

    public final ResolveInfo resolveInfo;
    public final PluginDescriptor entry;
}
