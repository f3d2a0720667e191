/*
 * Keeps the location sampling interval, read in minutes from a layout element and stored in
 * milliseconds. stop tears down the locator and the handler's Looper.
 */
package unnamed;

import android.os.Handler;

import org.w3c.dom.Element;

public class LocationScheduler {
    private LocationFinder locator;
    private Handler handler;
    private long intervalMs = 180000;
    private boolean stopped;
    
    public void readInterval(Element node) {
        String sampleInterval = node.getAttribute("interval");
        if (StringUtils2.isNotEmpty(sampleInterval)) {
            try {
                // Minutes become milliseconds: "5" gives 5 * 60 * 1000 = 300000. Zero, negative or
                // non-numeric values keep the default of 180000, which is three minutes.
                int min = Integer.parseInt(sampleInterval);
                if (min > 0) {
                    this.intervalMs = min * 60 * 1000;
                }
            }
            catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    public void stop() {
        stopped = true;
        if (handler != null) {
            handler.removeMessages(1);
            if (locator != null) {
                locator.stop();
                locator = null;
            }
            // Quitting the Looper ends that thread's message loop, so the handler is dropped along
            // with it.
            handler.getLooper().quit();
            handler = null;
        }
    }
    
}
