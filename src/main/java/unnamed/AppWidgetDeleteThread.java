/*
 * Releases one app widget id through a LauncherWidgetHost on its own named thread, so the delete
 * call runs off the thread that starts it; the id and host are fixed at construction.
 */
package unnamed;

import com.melmeren.launcher.Launcher;

public class AppWidgetDeleteThread extends Thread {
    final Launcher launcher;
    private final LauncherWidgetHost widgetHost;
    private final int appWidgetId;

    public AppWidgetDeleteThread(final Launcher launcher, final String name, final LauncherWidgetHost widgetHost, final int appWidgetId) {
        super(name);
        this.launcher = launcher;
        this.widgetHost = widgetHost;
        this.appWidgetId = appWidgetId;
    }

    @Override
    public void run() {
        widgetHost.deleteAppWidgetId(appWidgetId);
    }
}
