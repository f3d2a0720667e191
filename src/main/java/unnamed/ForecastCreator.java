/*
 * A Parcelable creator for WeatherForecast: the parcel must hold the forecast as a single JSON
 * string, which WeatherForecast.fromJson parses. Any failure is logged and gives null, never an
 * exception.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import net.melmeren.launcher.widget.clockweather.bean.WeatherForecast;

import org.json.JSONObject;

public class ForecastCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return readForecast(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newForecastArray(size);
	}

	public WeatherForecast readForecast(Parcel parcel) {
		WeatherForecast wf = null;
		try {
			wf = WeatherForecast.fromJson(new JSONObject(parcel.readString()));
		} catch (Exception e) {
			Log.e("WeatherWidget.WeatherForecast", "error create weatherforecat", e);
		}

		return wf;
	}

	public WeatherForecast[] newForecastArray(int size) {
		return new WeatherForecast[size];
	}
}
