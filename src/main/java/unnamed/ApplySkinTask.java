/*
 * Saves the loader's chosen skin id and reloads city, forecast and air quality into its fields. It
 * then sends message 3, so the handler can rebuild the view.
 */
package unnamed;

class ApplySkinTask implements Runnable {

    final WeatherLoader loader;

    ApplySkinTask(WeatherLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.saveSkinId(loader.skinId);
        loader.city = loader.fetchCity();
        loader.forecast = loader.fetchForecast();
        loader.airQuality = loader.fetchAirQuality();
        loader.sendMessage(3);
    }
}
