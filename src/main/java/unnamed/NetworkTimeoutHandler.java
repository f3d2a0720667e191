/*
 * Handles the network timeout message (what 3) that tryNetwork posts 15 seconds ahead. Without a
 * fix it stops network updates and falls back to the cell and WiFi lookup, in every mode.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class NetworkTimeoutHandler extends Handler {
    final LocationFinder owner;
    NetworkTimeoutHandler(LocationFinder owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 3:
                if (!owner.located) {
                    owner.locationManager.removeUpdates(owner.networkListener);
                    owner.tryCellLookup();
                }
                break;
        }
    }
    
}
