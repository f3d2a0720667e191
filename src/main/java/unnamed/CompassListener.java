/*
 * Combines accelerometer and magnetometer readings stored on its CompassTrigger into an
 * orientation. It publishes the azimuth in degrees as variable 14, about once per ten sensor
 * events.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

class CompassListener implements SensorEventListener {
    final CompassTrigger owner;
    CompassListener(CompassTrigger owner) {
        this.owner = owner;
    }

    @Override
    public void onAccuracyChanged(Sensor s, int a) {
    }

    @Override
    public void onSensorChanged(SensorEvent se) {
        int sensorType = se.sensor.getType();
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            for (int i = 0; i < 3; i++) {
                owner.accelValues[i] = se.values[i];
            }
            // The flag is set once both vectors hold data, tested through one nonzero component of
            // the other array. It is never cleared here.
            if (owner.magneticValues[0] != 0) {
                owner.ready = true;
            }
        } else if (sensorType == Sensor.TYPE_MAGNETIC_FIELD) {
            for (int i = 0; i < 3; i++) {
                owner.magneticValues[i] = se.values[i];
            }
            if (owner.accelValues[2] != 0) {
                owner.ready = true;
            }
        }
        
        if (!owner.ready) {
            return;
        }
        if (!SensorManager.getRotationMatrix(owner.rotationMatrix, owner.inclinationMatrix, owner.accelValues, owner.magneticValues)) {
            return;
        }
        SensorManager.getOrientation(owner.rotationMatrix, owner.orientation);
        // Post-increment throttle: the first reading publishes at count 0. Counts 1 to 9 are
        // skipped, count 10 publishes and is reset to 1, so after the first reading one in ten is
        // written.
        if (owner.updateCount++ % 10 == 0) {
            ParameterContainer.setVariable(14, (float) Math.toDegrees(owner.orientation[0]));
            owner.updateCount = 1;
        }
    }
}
