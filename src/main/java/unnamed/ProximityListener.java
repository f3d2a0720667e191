/*
 * Publishes the first value of each proximity sensor reading as ParameterContainer variable 16.
 * The owner reference is stored but not read here.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class ProximityListener implements SensorEventListener {
    final ProximityTrigger owner;
    ProximityListener(ProximityTrigger owner) {
        this.owner = owner;
    }

    @Override
    public void onAccuracyChanged(Sensor s, int a) {
    }

    @Override
    public void onSensorChanged(SensorEvent se) {
        ParameterContainer.setVariable(16, se.values[0]);
    }
}
