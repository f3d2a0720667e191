/*
 * Rebuilds an AirQuality from a Parcel that carries it as one JSON string, read with readString
 * and parsed by AirQuality.fromJson.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import net.melmeren.launcher.widget.clockweather.bean.AirQuality;

import org.json.JSONObject;

public class AirQualityCreator implements Parcelable.Creator<AirQuality> {
    @Override
    public AirQuality createFromParcel(Parcel source) {
        AirQuality result = null;
        try {
            JSONObject jsObj = new JSONObject(source.readString());
            result = AirQuality.fromJson(jsObj);
        } catch (Exception e){
            Log.e("WeatherWidget.AirQuality", "error create airQuality", e);
        }
        // Any failure, such as malformed JSON, is only logged, so this returns null and readers of
        // the parcel must tolerate a null entry.
        return result;
    }

    @Override
    public AirQuality[] newArray(int size) {
        return new AirQuality[size];
    }
}
