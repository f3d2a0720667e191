/*
 * Base class for device-sensor triggers. create picks a subclass from the type string and lets it
 * parse the element. start keeps the context and handler and looks up the SensorManager that
 * subclasses use to register listeners, and stop drops the handler. Subclasses call super.start
 * before they use sensorManager, and super.stop before they unregister.
 */
package unnamed;

import android.content.Context;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import org.w3c.dom.Element;

public abstract class SensorTrigger {
    protected Context context;
    protected String name;
    protected String type;
    protected SensorEventListener listener;
    protected SensorManager sensorManager;
    protected Handler handler;

    public static SensorTrigger create(LockLayerRegistry r, Element node, String type) throws EvaluationException{
        if (node == null) throw new EvaluationException("sensor trigger element is null!");
        SensorTrigger t = null;
        if ("accel".equals(type)) t = new AccelTrigger();
        else if ("light".equals(type)) t = new LightTrigger();
        else if ("proximity".equals(type)) t = new ProximityTrigger();
        else if ("compass".equals(type)) t = new CompassTrigger();
        else if ("shake".equals(type)) t = new ShakeTrigger();

        // An unknown type returns null rather than throwing; only a null element throws.
        if (t != null) t.parseElement(r, node);
        return t;
    }
    
    public void parseElement(LockLayerRegistry registry, Element node) {
        this.name = node.getAttribute("name");
    }
    
    public void start(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        if (context != null) {
            sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        }
    }
    
    public void stop() {
        handler = null;
    }
}
