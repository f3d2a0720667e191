/*
 * Publishes the first value of each light sensor reading as ParameterContainer variable 15. The
 * owner reference is stored but not read here.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class LightListener implements SensorEventListener {
    final LightTrigger owner;
    LightListener(LightTrigger owner) {
        this.owner = owner;
    }

    @Override
    public void onAccuracyChanged(Sensor s, int a) {
    }

    @Override
    public void onSensorChanged(SensorEvent se) {
        ParameterContainer.setVariable(15, se.values[0]);
    }
}
