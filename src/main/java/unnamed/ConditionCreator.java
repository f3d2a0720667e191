/*
 * Rebuilds a WeatherCondition from a Parcel that carries it as a single JSON string. Any failure,
 * whether in reading or in parsing, is logged and yields null rather than an exception, so callers
 * must expect null elements.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import net.melmeren.launcher.widget.clockweather.bean.WeatherCondition;

import org.json.JSONObject;

public class ConditionCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return readCondition(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newConditionArray(size);
	}

	public WeatherCondition readCondition(Parcel parcel) {
		WeatherCondition wc = null;
		try {
			JSONObject jsonObject = new JSONObject(parcel.readString());
			wc = WeatherCondition.fromJson(jsonObject);
		} catch (Exception e) {
			Log.e("WeatherWidget.WeatherCondition", "error create weatherforecat", e);
		}

		return wc;
	}

	public WeatherCondition[] newConditionArray(int size) {
		return new WeatherCondition[size];
	}
}
