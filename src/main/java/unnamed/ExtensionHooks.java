package unnamed;

import android.os.Handler;

import com.melmeren.launcher.Launcher;

/**
 * Extension hooks of the launcher; every hook reports that no extension is present.
 */
public class ExtensionHooks
{
    /**
     * Always false, so callers take their non-extension path.
     */
    public static final boolean isEnabled(String extensionId)
    {
        return false;
    }

    public static final int getVersion(String extensionId)
    {
        return 0;
    }

    /**
     * Returning false reports the item as unhandled.
     */
    public static final boolean handle(Launcher launcher, String extensionId, HomeShortcutInfo item, Handler longPressHandler)
    {
        return false;
    }
}
