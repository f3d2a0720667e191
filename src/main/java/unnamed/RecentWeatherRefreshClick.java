/*
 * Click listener that calls refresh() on the RecentWeatherView's click listener; when none is set,
 * the click does nothing.
 */
package unnamed;

import android.view.View;

import net.melmeren.launcher.widget.clockweather.components.RecentWeatherView;

public class RecentWeatherRefreshClick implements View.OnClickListener{
	final RecentWeatherView view;
	public RecentWeatherRefreshClick(RecentWeatherView recentWeatherView) {
		view = recentWeatherView;
	}

	@Override
	public void onClick(View v) {
		if (RecentWeatherView.getClickListener(view) != null) {
			RecentWeatherView.getClickListener(view).refresh();
		}		
	}

}
