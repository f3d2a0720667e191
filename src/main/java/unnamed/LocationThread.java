/*
 * Thread with its own Looper that gathers location updates. It starts a GeocodeThread for the
 * settings-based lookup, registers a SingleLocationListener for each enabled provider, then loops
 * until quit is called by a listener's first update or by LocationHelper.stopThread.
 */
package unnamed;

import android.content.Context;
import android.location.LocationListener;
import android.os.Looper;

import java.util.ArrayList;

class LocationThread extends Thread {
    private Looper looper;
    private Context context;

    /**
     * locator, cityDb and callback must be set before start, because run and GeocodeThread read
     * them.
     */
    LocationHelper locator;
    CityDatabase cityDb;
    LocationCallback2 callback;

    LocationThread(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        Looper.prepare();
        this.looper = Looper.myLooper();
        new GeocodeThread(this).start();

        synchronized (this.locator) {
            if (this.locator.listeners == null) {
                this.locator.listeners = new ArrayList<LocationListener>();
            }
            for (final String provider : this.locator.locationManager.getProviders(true)){
                SingleLocationListener listener = new SingleLocationListener(this.locator, this,
                        this.context, this.cityDb, this.callback);
                this.locator.listeners.add(listener);
                // Zero time and distance ask for every update, and updates are delivered on this
                // thread's looper, prepared above.
                this.locator.locationManager.requestLocationUpdates(provider,
                        0L, 0.0F, listener);
            }
        }
        Looper.loop();
    }

    public void quit() {
        if (this.looper != null) {
            this.looper.quit();
        }
    }
}
