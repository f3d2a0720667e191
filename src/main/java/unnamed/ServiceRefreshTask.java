/*
 * Queued by scheduleServiceRefresh. When local default mode is off, it first refreshes the city
 * view. It then asks the weather service whether data is ready: if so it sends message 4,
 * otherwise it requests the controller's city. Finally it clears the widget's added flag and
 * registers its time receiver.
 */
package unnamed;

import android.os.RemoteException;

import net.melmeren.launcher.widget.clockweather.IntegrateClockWeatherView;

class ServiceRefreshTask implements Runnable {

    final WeatherLoader loader;

    ServiceRefreshTask(WeatherLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        if (!IntegrateClockWeatherView.isDefaultEnabled()) {
            loader.updateCityView();
        }
        try {
            if (IntegrateClockWeatherView.getWeatherService(loader.widget).isDataReady()) {
                loader.sendMessage(4);
                loader.onServiceConnected();
            } else {
                IntegrateClockWeatherView.getWeatherService(loader.widget).requestCity(IntegrateClockWeatherView.getController(loader.widget).city);
            }
        } catch (RemoteException e) {
        }
        if (IntegrateClockWeatherView.isAdded(loader.widget)) {
            IntegrateClockWeatherView.setAdded(loader.widget, false);
        }
        IntegrateClockWeatherView.accessRegisterTimeReceiver(loader.widget);
    }

}
