/*
 * Light sensor trigger: once the base start has supplied a SensorManager, start registers a
 * LightListener on the default light sensor at UI rate. It skips this on devices without that
 * sensor, and stop unregisters the listener.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;

public class LightTrigger extends SensorTrigger {
    private Sensor lightSensor;
    
    public LightTrigger() {
        type = "light";
    }
    
    @Override
    public void start(Context context, Handler handler) {
        super.start(context, handler);
        
        if (sensorManager != null) {
            lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            if (lightSensor != null) {
                listener = new LightListener(this);
                sensorManager.registerListener(listener, lightSensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }
    
    @Override
    public void stop() {
        super.stop();
        
        // lightSensor stays null when no sensor was found, which is also the case in which no
        // listener was registered.
        if (sensorManager != null && lightSensor != null) {
            sensorManager.unregisterListener(listener, lightSensor);
        }
    }
}
