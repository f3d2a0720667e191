/*
 * Accelerometer trigger: start gets the default accelerometer through the base class's
 * SensorManager and registers an AccelListener at UI rate. stop unregisters that listener and
 * clears both references, so a later start registers a fresh listener.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;

public class AccelTrigger extends SensorTrigger {
    private Sensor accelSensor;
    float[] values = new float[3];
    
    public AccelTrigger() {
        type = "accel";
    }
    
    @Override
    public void start(Context context, Handler handler) {
        // This call must come first because it sets sensorManager. Without a context,
        // sensorManager stays null and nothing is registered.
        super.start(context, handler);
        
        if (sensorManager != null) {
            accelSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (accelSensor != null) {
                listener = new AccelListener(this);
                sensorManager.registerListener(listener, accelSensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }
    
    @Override
    public void stop() {
        super.stop();
        
        if (sensorManager != null && accelSensor != null) {
            sensorManager.unregisterListener(listener, accelSensor);
            accelSensor = null;
            listener = null;
        }
    }
}
