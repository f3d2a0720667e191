/*
 * Wraps one call that asks the content view's current weather view to refresh, so the call can be
 * posted and run later.
 */
package unnamed;

import net.melmeren.launcher.widget.clockweather.IntegrateDefaultContentView;

public class RefreshContentTask implements Runnable {

    final IntegrateDefaultContentView view;

    public RefreshContentTask(IntegrateDefaultContentView view) {
        this.view = view;
    }

    @Override
    public void run() {
        IntegrateDefaultContentView.getCurrentWeatherView(view).refresh();
    }

}
