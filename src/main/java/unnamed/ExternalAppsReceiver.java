package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.melmeren.launcher.widget.clockweather.IntegrateClockWeatherView;

/**
 * While the clock-weather widget is loading: apps on external storage became available (a skin
 * package among them, maybe), so its content is loaded again.
 */
public class ExternalAppsReceiver extends BroadcastReceiver {
	private final IntegrateClockWeatherView view;

	public ExternalAppsReceiver(IntegrateClockWeatherView view) {
		this.view = view;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		IntegrateClockWeatherView.getController(view).loadAll();
	}
}
