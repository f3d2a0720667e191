/*
 * Start and finish callbacks of a WeatherUpdateTask; errorResourceId is 0 unless the task failed
 * without a result.
 */
package unnamed;

import net.melmeren.launcher.widget.clockweather.bean.WeatherCondition;

public interface WeatherUpdateListener {
	void onUpdateStarted(boolean manual);

	void onUpdateFinished(WeatherCondition weatherCondition, boolean failed, int errorResourceId, boolean manual);
}
