/*
 * GPS listener for LocationFinder. On a fix it marks the finder located, cancels the pending
 * timeout message, removes itself from the location manager and hands the fix to the callback. Its
 * other callbacks only log.
 */
package unnamed;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

class GpsListener implements LocationListener {
    private final Handler handler;
    final LocationFinder owner;
    GpsListener(LocationFinder owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void onLocationChanged(Location location) {
        // located is set before the callback runs, so a later timeout check finds the fix and does
        // nothing.
        owner.located = true;
        handler.removeMessages(1);
        owner.locationManager.removeUpdates(owner.gpsListener);
        Log.i(toString(), "GPS定位成功");
        owner.callback.onLocationFound(location);
    }
    
    @Override
    public void onProviderDisabled(String provider) {
        Log.i(toString(), "GPS定位---onProviderDisabled");
    }
    
    @Override
    public void onProviderEnabled(String provider) {
        Log.i(toString(), "GPS定位---onProviderEnabled");
    }
    
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.i(toString(), "GPS定位---onStatusChanged");
    }
}
