/*
 * Switches the content view from its active content to the city query view. A transition is set up
 * between the two with argument 2 and started, and the city query view then becomes the active
 * content.
 */
package unnamed;

import net.melmeren.launcher.widget.clockweather.IntegrateDefaultContentView;

public class RefreshCityTask implements Runnable {

    final IntegrateDefaultContentView view;

    public RefreshCityTask(IntegrateDefaultContentView view) {
        this.view = view;
    }

    @Override
    public void run() {
        IntegrateDefaultContentView.getTransition(view).setup(IntegrateDefaultContentView.getActiveContent(view), IntegrateDefaultContentView.getCityQueryView(view),
                2);
        IntegrateDefaultContentView.getTransition(view).start();
        IntegrateDefaultContentView.setActiveContent(view, IntegrateDefaultContentView.getCityQueryView(view));

    }

}
