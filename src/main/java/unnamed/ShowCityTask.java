/*
 * Wraps one call that applies the captured City to the content view through accessApplyCity, so
 * the change can be posted and run later.
 */
package unnamed;

import net.melmeren.launcher.widget.clockweather.IntegrateDefaultContentView;
import net.melmeren.launcher.widget.clockweather.bean.City;

public class ShowCityTask implements Runnable {

    final IntegrateDefaultContentView view;

    private final City city;

    public ShowCityTask(IntegrateDefaultContentView view, City city) {
        this.view = view;
        this.city = city;
    }

    @Override
    public void run() {
        IntegrateDefaultContentView.accessApplyCity(view, city);
    }

}
