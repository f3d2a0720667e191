package net.melmeren.launcher.widget.clockweather.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DayWeather;
import unnamed.ForecastCreator;

/**
 * Forecast of a city: the time it was made and one DayWeather per day. Crosses the service binder
 * as its JSON text.
 */
public class WeatherForecast implements Parcelable {
    private static final String TAG = "WeatherWidget.WeatherForecast";

    public static final Parcelable.Creator CREATOR = new ForecastCreator();

    private Date time;
    private City city;
    private List<DayWeather> days;

    public WeatherForecast(Date time, City city, List<DayWeather> days) {
        this.time = time;
        this.city = city;
        this.days = days != null ? days : new ArrayList<DayWeather>();
    }

    public static WeatherForecast fromJson(JSONObject json) throws JSONException {
        Date time = json.has("time") ? new Date(json.getLong("time")) : null;
        City city = City.parse(json.optString("city", null));
        List<DayWeather> days = new ArrayList<DayWeather>();
        JSONArray weather = json.optJSONArray("weather");
        if (weather != null) {
            for (int i = 0; i < weather.length(); i++) {
                days.add(DayWeather.fromJson(weather.getJSONObject(i)));
            }
        }
        return new WeatherForecast(time, city, days);
    }

    /** The days as a JSON array of DayWeather.toJson(), as skin packages read it. */
    public JSONArray getWeather() {
        JSONArray array = new JSONArray();
        for (DayWeather day : days) {
            try {
                array.put(day.toJson());
            } catch (JSONException e) {
                Log.e(TAG, "day to json", e);
            }
        }
        return array;
    }

    public List<DayWeather> getDays() {
        return days;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        if (time != null) {
            json.put("time", time.getTime());
        }
        if (city != null) {
            json.put("city", city.toString());
        }
        json.put("weather", getWeather());
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            dest.writeString(toJson().toString());
        } catch (JSONException e) {
            dest.writeString("{}");
        }
    }
}
