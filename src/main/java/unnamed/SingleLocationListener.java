/*
 * Handles location updates from one provider for LocationThread. The first update from any
 * provider stops the thread's looper and unregisters every listener. If the helper is still
 * locating, that update is reverse-geocoded and matched to a city through findCity, and the
 * callback gets the city or an error code.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import java.io.IOException;

import net.melmeren.launcher.widget.clockweather.bean.City;

import org.json.JSONException;

class SingleLocationListener implements LocationListener {
    private Context context;
    private CityDatabase cityDb;
    private LocationCallback2 callback;
    private LocationThread thread;
    final LocationHelper locator;

    public SingleLocationListener(LocationHelper locator, LocationThread thread, Context context, CityDatabase cityDb, LocationCallback2 callback) {
        this.locator = locator;
        this.thread = thread;
        this.callback = callback;
        this.context = context;
        this.cityDb = cityDb;
    }

    @Override
    public void onLocationChanged(Location location) {
        this.thread.quit();
        locator.removeListeners();
        // An update that arrives after another path has cleared the flag is dropped with no
        // callback.
        if (locator.isLocating()) {
            locator.setNotLocating();
            try {
                City city = this.locator.findCity(this.context, location, this.cityDb);
                // When no city matches, no callback is made at all.
                if (city != null) {
                    this.locator.setNotLocating();
                    if (this.callback != null) this.callback.onCityFound(city);
                }
            } catch (IOException e) {
                // Error codes are 4 for IOException, 5 for JSONException and 6 for anything else;
                // the finally block leaves the flag cleared in every case.
                if (this.callback != null) this.callback.onLocationError(4);
            } catch (JSONException e) {
                if (this.callback != null) this.callback.onLocationError(5);
            } catch (Exception e) {
                if (this.callback != null) this.callback.onLocationError(6);
            } finally {
                this.locator.setNotLocating();
            }
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
