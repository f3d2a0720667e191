/*
 * Handles the GPS timeout message (what 1) that tryGps posts 30 seconds ahead. If no fix came, it
 * stops GPS updates, then falls back to network in AUTO mode or reports failure otherwise.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class GpsTimeoutHandler extends Handler {
    final LocationFinder owner;
    GpsTimeoutHandler(LocationFinder owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (!owner.located) {
                    owner.locationManager.removeUpdates(owner.gpsListener);
                    if (LocationMode.AUTO.equals(owner.mode))
                    {
                        owner.tryNetwork();
                    } else {
                        owner.callback.onLocationFailed();
                    }
                }
                break;
        }
    }
    
}
