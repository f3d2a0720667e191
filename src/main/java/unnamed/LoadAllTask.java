/*
 * Reads the stored skin id, city, forecast and air quality into the loader. It then sends message
 * 3, which rebuilds the view only when the skin differs.
 */
package unnamed;

class LoadAllTask implements Runnable {

    final WeatherLoader loader;

    LoadAllTask(WeatherLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.skinId = loader.fetchSkinId();
        loader.city = loader.fetchCity();
        loader.forecast = loader.fetchForecast();
        loader.airQuality = loader.fetchAirQuality();
        loader.sendMessage(3);
    }

}
