/*
 * Reloads the city into the loader and sends message 2, so the handler shows it.
 */
package unnamed;

class CityTask implements Runnable {

    final WeatherLoader loader;

    CityTask(WeatherLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.city = loader.fetchCity();
        loader.sendMessage(2);
    }

}
