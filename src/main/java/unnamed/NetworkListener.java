/*
 * Network location listener for LocationFinder. A fix sets located, cancels the pending timeout
 * (message 3), removes this listener from the location manager and passes the fix to the callback.
 * The provider and status callbacks do nothing.
 */
package unnamed;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

class NetworkListener implements LocationListener {
    final LocationFinder owner;
    private final Handler handler;
    NetworkListener(LocationFinder owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void onLocationChanged(Location location) {
        owner.located = true;
        handler.removeMessages(3);
        owner.locationManager.removeUpdates(owner.networkListener);
        Log.i(toString(), "Network定位成功");
        owner.callback.onLocationFound(location);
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
