/*
 * Shake trigger built on the accelerometer. parseElement also resolves an action by name through
 * the registry, and start registers a ShakeListener at UI rate. stop unregisters it and clears
 * both references, so a later start can register again.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;

import com.melmeren.launcher.theme.engine.core.ui.LockAction;

import org.w3c.dom.Element;

public class ShakeTrigger extends SensorTrigger {
    private Sensor accelSensor;
    float[] values = new float[3];
    /**
     * Looked up in parseElement from the action attribute.
     */
    LockAction action;
    long lastShakeTime;
    
    public ShakeTrigger() {
        type = "shake";
    }

    @Override
    public void parseElement(LockLayerRegistry r, Element node) {
        super.parseElement(r, node);

        String actionName = node.getAttribute("action");
        // With an empty or missing action attribute, action stays null.
        if (StringUtils2.isNotEmpty(actionName)) {
            action = r.getAction(actionName);
        }
    }
    
    @Override
    public void start(Context context, Handler handler) {
        // This call must come first because it supplies sensorManager, which stays null without a
        // context.
        super.start(context, handler);
        
        if (sensorManager != null) {
            accelSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (accelSensor != null) {
                listener = new ShakeListener(this);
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
