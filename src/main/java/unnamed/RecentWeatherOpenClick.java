/*
 * Click listener that calls RecentWeatherView.launchDetail with the view's context and its widget
 * view id.
 */
package unnamed;

import android.view.View;

import net.melmeren.launcher.widget.clockweather.components.RecentWeatherView;

public class RecentWeatherOpenClick implements View.OnClickListener{
	final RecentWeatherView view;
	public RecentWeatherOpenClick(RecentWeatherView recentWeatherView) {
		view = recentWeatherView;
	}

	@Override
	public void onClick(View v) {
		RecentWeatherView.launchDetail(view.getContext(), RecentWeatherView.getWidgetViewId(view));
	}

}
