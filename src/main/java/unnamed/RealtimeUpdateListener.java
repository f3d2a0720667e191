/*
 * Callbacks a RealtimeWeatherUpdateTask fires before and after one realtime weather update.
 */
package unnamed;

public interface RealtimeUpdateListener {
	void onUpdateStarted(boolean manual);

	void onUpdateFinished(WeatherRealtime weather, boolean failed,
			int errorResourceId, boolean manual);
}
