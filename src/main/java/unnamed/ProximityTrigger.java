/*
 * Proximity sensor trigger: once the base class has supplied a SensorManager, start registers a
 * ProximityListener on the default proximity sensor at UI rate. It does nothing on devices without
 * that sensor, and stop unregisters the listener.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;

public class ProximityTrigger extends SensorTrigger {
    private Sensor proximitySensor;
    
    public ProximityTrigger() {
        type = "proximity";
    }
    
    @Override
    public void start(Context context, Handler handler) {
        super.start(context, handler);
        
        if (sensorManager != null) {
            proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            if (proximitySensor != null) {
                listener = new ProximityListener(this);
                sensorManager.registerListener(listener, proximitySensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }
    
    @Override
    public void stop() {
        super.stop();
        
        // A null proximitySensor means no listener was registered.
        if (sensorManager != null && proximitySensor != null) {
            sensorManager.unregisterListener(listener, proximitySensor);
        }
    }
}
