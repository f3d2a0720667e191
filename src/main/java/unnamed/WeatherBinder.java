package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The weather service's binder. The service runs in the launcher's process, so the widget gets
 * the binder object itself.
 */
public abstract class WeatherBinder extends Binder implements WeatherServiceCallback {

	public static WeatherServiceCallback asInterface(IBinder binder) {
		if (binder == null)
			return null;
		IInterface local = binder.queryLocalInterface(WeatherServiceCallback.class.getName());
		return local instanceof WeatherServiceCallback ? (WeatherServiceCallback) local : null;
	}

	public WeatherBinder() {
		attachInterface(this, WeatherServiceCallback.class.getName());
	}

	@Override
	public IBinder asBinder() {
		return this;
	}
}
