/*
 * Background thread that runs three steps in order: it extracts the default theme, stores 10000
 * under "THEME_VERSION" through the default-int helper, and then runs the default theme's
 * check-and-install step.
 */
package unnamed;

import android.content.Context;

import com.melmeren.launcher.theme.model.DefaultTheme;

public class DefaultThemeInitThread extends Thread
{
    private final Context context;

    public DefaultThemeInitThread(Context context)
    {
        this.context = context;
    }

    public void run()
    {
        DefaultTheme.extractDefaultTheme(this.context);
        PrefsHelper.putDefaultInt(this.context, "THEME_VERSION", 10000);
        DefaultTheme.checkAndInstall(this.context);
    }
}
