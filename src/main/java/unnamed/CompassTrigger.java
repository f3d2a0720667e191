/*
 * Compass trigger that holds the state CompassListener reads and writes: the raw accelerometer and
 * magnetic vectors, the rotation and inclination matrices, the orientation output, a readiness
 * flag and a throttle counter. start registers one listener for both sensors, and only if the
 * device has both.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;

public class CompassTrigger extends SensorTrigger {
    private Sensor accelSensor;
    private Sensor magneticSensor;
    float[] accelValues = new float[3];
    float[] magneticValues = new float[3];
    float[] orientation = new float[3];
    float[] rotationMatrix = new float[9];
    float[] inclinationMatrix = new float[9];
    /**
     * Set by the listener once both vectors have arrived. Neither start nor stop resets it.
     */
    boolean ready;
    int updateCount;
    
    public CompassTrigger() {
        type = "compass";
    }
    
    @Override
    public void start(Context context, Handler handler) {
        super.start(context, handler);
        
        if (sensorManager != null) {
            accelSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            if (accelSensor != null && magneticSensor != null) {
                listener = new CompassListener(this);
                sensorManager.registerListener(listener, accelSensor, SensorManager.SENSOR_DELAY_UI);
                sensorManager.registerListener(listener, magneticSensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }
    
    @Override
    public void stop() {
        super.stop();
        
        if (sensorManager != null && listener != null) {
            // The single-argument unregisterListener removes this listener from every sensor,
            // which covers both registrations at once.
            sensorManager.unregisterListener(listener);
        }
    }
}
