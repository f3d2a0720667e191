/*
 * Wraps one call that sets the current weather view's no-data state to the captured flag, so it
 * can be posted and run later.
 */
package unnamed;

import net.melmeren.launcher.widget.clockweather.IntegrateDefaultContentView;

public class SetNoDataTask implements Runnable {

    final IntegrateDefaultContentView view;

    private final boolean noData;

    public SetNoDataTask(IntegrateDefaultContentView view, boolean noData) {
        this.view = view;
        this.noData = noData;
    }

    @Override
    public void run() {
        IntegrateDefaultContentView.getCurrentWeatherView(view).setNodataInfo(noData);
    }

}
