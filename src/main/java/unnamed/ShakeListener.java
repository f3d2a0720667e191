/*
 * Sensor listener that detects shakes for its ShakeTrigger: it stores each event's values on the
 * owner, and on a shake runs the owner's action and, when a handler is set, posts that action in a
 * message's data under the key action.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Message;

class ShakeListener implements SensorEventListener {
	final ShakeTrigger owner;

	ShakeListener(ShakeTrigger owner) {
		this.owner = owner;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		owner.values = event.values;
		long now = System.currentTimeMillis();
		long delta = now - owner.lastShakeTime;


		// A shake needs more than 1000 ms since the last one and a vector magnitude above 30; e.g.
		// values 20, 20, 10 give exactly 30 and do not fire.
		if ((delta > 1000)
				&& ((float) Math.sqrt(owner.values[0] * owner.values[0]
						+ owner.values[1] * owner.values[1]
						+ owner.values[2] * owner.values[2]) > 30)) {
			if (owner.action != null) {
				owner.action.executeSelfActions();

				if (owner.handler != null) {
					Message msg = owner.handler.obtainMessage();
					msg.what = 0;

					Bundle data = new Bundle();
					data.putParcelable("action", owner.action);

					msg.setData(data);
					owner.handler.sendMessage(msg);
				}
			}

			// The time resets only when a shake fires, so continuous motion fires at most once per
			// 1000 ms.
			owner.lastShakeTime = now;
		}

	}
}
