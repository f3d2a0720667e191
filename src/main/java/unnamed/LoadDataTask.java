/*
 * Reloads city, forecast and air quality into the loader without touching the skin. It then sends
 * message 0 for a full redraw.
 */
package unnamed;

class LoadDataTask implements Runnable {

    final WeatherLoader loader;

    LoadDataTask(WeatherLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.city = loader.fetchCity();
        loader.forecast = loader.fetchForecast();
        loader.airQuality = loader.fetchAirQuality();
        loader.sendMessage(0);
    }

}
