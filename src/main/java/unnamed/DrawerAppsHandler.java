/*
 * Handler for DrawerApps messages; message 0 clears the hover location and restores a drag from
 * the message's data Bundle, and other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.melmeren.launcher.drawer.apps.DrawerApps;

public class DrawerAppsHandler extends Handler {
    final DrawerApps apps;

    public DrawerAppsHandler(DrawerApps apps) {
        this.apps = apps;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                DrawerApps.setHoverLocation(apps, (int[]) null);
                DrawerApps.restoreDrag(apps, msg.getData());
                break;
        }
    }
}
