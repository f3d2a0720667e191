/*
 * Wraps one call that hands the captured Time to the content view's current weather view, so the
 * update can be posted and run later.
 */
package unnamed;

import android.text.format.Time;

import net.melmeren.launcher.widget.clockweather.IntegrateDefaultContentView;

public class SetTimeTask implements Runnable {

    final IntegrateDefaultContentView view;

    private final Time time;

    public SetTimeTask(IntegrateDefaultContentView view, Time time) {
        this.view = view;
        this.time = time;
    }

    @Override
    public void run() {
        IntegrateDefaultContentView.getCurrentWeatherView(view).updateTime(time);
    }

}
