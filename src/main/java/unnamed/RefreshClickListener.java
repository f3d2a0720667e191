/*
 * Click listener that hands every click to the weather view's content-click dispatch, whatever
 * view was clicked.
 */
package unnamed;

import android.view.View;

import net.melmeren.launcher.widget.clockweather.components.IntegrateCurrentWeatherView;

public class RefreshClickListener implements View.OnClickListener {
    final IntegrateCurrentWeatherView weatherView;

    public RefreshClickListener(IntegrateCurrentWeatherView view) {
        weatherView = view;
    }

    @Override
    public void onClick(View view) {
        IntegrateCurrentWeatherView.dispatchContentClick(weatherView);
    }
}
