/*
 * Copies each accelerometer reading onto its owning AccelTrigger and publishes the three axis
 * values as ParameterContainer variables 11, 12 and 13, in that order.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class AccelListener implements SensorEventListener {
    final AccelTrigger owner;
    AccelListener(AccelTrigger owner) {
        this.owner = owner;
    }

    @Override
    public void onAccuracyChanged(Sensor s, int a) {
    }

    @Override
    public void onSensorChanged(SensorEvent se) {
        // This stores a reference to the event's own array, not a copy of it.
        owner.values = se.values;
        ParameterContainer.setVariable(11, owner.values[0]);
        ParameterContainer.setVariable(12, owner.values[1]);
        ParameterContainer.setVariable(13, owner.values[2]);
    }
}
