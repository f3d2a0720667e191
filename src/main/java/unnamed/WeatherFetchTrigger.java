/*
 * Starts a new WeatherFetchAsyncTask with no listener when the network is available. Otherwise it
 * does nothing.
 */
package unnamed;

import com.melmeren.launcher.LauncherApplication;

class WeatherFetchTrigger implements Runnable {

    final WeatherLoader loader;

    WeatherFetchTrigger(WeatherLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        if (AppPreferences.isNetworkAvailable(LauncherApplication.getInstance())) {
            new WeatherFetchAsyncTask().execute(new Void[0]);
        }
    }
}
