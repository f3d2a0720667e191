/*
 * Holds the parsed weather for one location: daily forecasts, life indexes, air-quality readings
 * and a realtime temperature. fromJson builds it from JSON and toJson writes it back, and
 * writeToParcel stores the toJson string. getCurrentForecast, getCurrentLifeIndex and
 * getCurrentAirQuality pick today's entry; the last two fall back to yesterday's in the early
 * hours. merge adds another condition's current and upcoming data. applyRealtime overwrites the
 * current period's detail with live readings, and toWeatherForecast turns the daily forecasts into
 * one DayWeather per day for display.
 */
package net.melmeren.launcher.widget.clockweather.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.Time;
import android.util.Log;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.WeatherRealtime;
import unnamed.ConditionCreator;
import unnamed.DayInfo;
import unnamed.DailyForecast;
import unnamed.PeriodForecast;
import unnamed.DayPeriod;
import unnamed.DayWeather;
import unnamed.UpdateException;
import unnamed.CommonUtils;

/**
 * 天气状况
 */
public class WeatherCondition implements Parcelable {
    private City location;
    private Date time;
    /**
     * fromJson replaces this list with the result of parseForecasts; merge appends to it.
     */
    private List<DailyForecast> forecasts = new ArrayList<DailyForecast>();
    /**
     * Kept as the raw array so toJson can write it back unchanged.
     */
    private JSONArray area;//城市信息
    private String realtimeTemperature; //实时气温
    private List<DayInfo> lifeIndexes = new ArrayList<DayInfo>();
    private List<AirQuality> airQualities = new ArrayList<AirQuality>();
    private static final String TAG = "WeatherWidget.WeatherCondition";

    public static final Parcelable.Creator<net.melmeren.launcher.widget.clockweather.bean.WeatherCondition> CREATOR = new ConditionCreator();

    public City getLocation() {
        return location;
    }

    public void addAirQuality(AirQuality airQuality) {
        airQualities.add(airQuality);
    }

    public List<DailyForecast> getForecasts() {
        return forecasts;
    }

    /**
     * Returns the first forecast in list order whose isUpdatedToday is true, or null if none is.
     */
    public DailyForecast getCurrentForecast() {
        for (DailyForecast forecast : forecasts) {
            if (forecast.isUpdatedToday()) {
                return forecast;
            }
        }
        return null;
    }

    /**
     * Tries today first. In the early-morning window it then tries yesterday; otherwise it returns
     * null.
     */
    public DayInfo getCurrentLifeIndex() {
        Date today = new Date();
        for (DayInfo dayInfo : lifeIndexes) {
            if (dayInfo.isOnDate(today)) {
                return dayInfo;
            }
        }
        // 凌晨时段（不晚于 DayPeriod.DAWN.endHour + 2 点）时，也显示昨天的数据，保证不再更新的情况下当天仍能正常显示
        Time time=new Time();
        time.setToNow();
        // Time.hour runs from 0 to 23 in local time. If DAWN.endHour were 5, the window would
        // cover hours 0 through 7 inclusive.
        if(time.hour<=(DayPeriod.DAWN.endHour+2))
        {
            // Going back one day keeps the current time of day; isOnDate decides whether an entry
            // matches.
            Calendar calendar = new GregorianCalendar();
            calendar.add(Calendar.DATE, -1);
            Date yesterday = calendar.getTime();

            for (DayInfo dayInfo : lifeIndexes) {
                if (dayInfo.isOnDate(yesterday)) {
                    return dayInfo;
                }
            }
        }
        return null;
    }

    /**
     * Forecasts whose temperature range is null or not exactly two values are skipped. showOnly is
     * passed on to findDetailForSlot unchanged.
     */
    public WeatherForecast toWeatherForecast(boolean showOnly) {
        List<DayWeather> dayWeatherList = new ArrayList<DayWeather>();
        for (DailyForecast dailyForecast : forecasts) {

            // 当前时段的预报详情
            PeriodForecast curPeriod;
            int[] temps = dailyForecast.temperatureRange();
            Time curTime = new Time();
            curTime.setToNow();
            // The period is chosen from the current hour and from whether this forecast was
            // updated today.
            curPeriod = dailyForecast.findDetailForSlot(dailyForecast.isUpdatedToday(), curTime.hour, showOnly);


            int imageId = DailyForecast.imageIdOf(curPeriod);
            String windPower = DailyForecast.windPowerOf(curPeriod);
            String windDirection = DailyForecast.windDirectionOf(curPeriod);

            // When both bounds are equal, the second value is null: {20,20} gives "20" and null,
            // while {18,25} gives "18" and "25".
            if (temps != null && temps.length == 2) {
                dayWeatherList.add(new DayWeather(dailyForecast.getDate()
                        , ("" + temps[0])
                        , (temps[0] == temps[1] ? null : "" + temps[1])
                        , imageId, windDirection, windPower));
            }
        }
        // Every day shares this condition's own time and location.
        return new WeatherForecast(time, location, dayWeatherList);
    }

    /**
     * Uses the same two passes as getCurrentLifeIndex, with isValidAt as the test.
     */
    public AirQuality getCurrentAirQuality() {
        Date today = new Date();
        for (AirQuality q : airQualities) {
            if(q.isValidAt(today)){
                return q;
            }
        }
        // 凌晨时段（不晚于 DayPeriod.DAWN.endHour + 2 点）时，也显示昨天的数据，保证不再更新的情况下当天仍能正常显示
        Time time=new Time();
        time.setToNow();
        if(time.hour<=(DayPeriod.DAWN.endHour+2))
        {
            Calendar calendar = new GregorianCalendar();
            calendar.add(Calendar.DATE, -1);
            Date yesterday = calendar.getTime();

            for (AirQuality q : airQualities) {
                if (q.isValidAt(yesterday)) {
                    return q;
                }
            }
        }
        return null;
    }

    /**
     * Runs in four steps. The other condition's current forecast is merged into ours, or added if
     * we have none. Its life index is added only when we have none for now. Its forecasts dated
     * now or later are added if their dates are new. Its air-quality readings updated now or later
     * are added if their update times are new.
     */
    public void merge(WeatherCondition with) {
        DailyForecast currentForecast = getCurrentForecast();
        DailyForecast anotherCurrentForecast = with.getCurrentForecast();
        if (anotherCurrentForecast != null) {
            if (currentForecast == null) {
                forecasts.add(anotherCurrentForecast);
            } else {
                currentForecast.mergeFrom(anotherCurrentForecast);
            }
        }
        // Either side's getCurrentLifeIndex may return yesterday's entry during the early-morning
        // window.
        DayInfo life = with.getCurrentLifeIndex();
        if (life != null && getCurrentLifeIndex() == null) {
            lifeIndexes.add(life);
        }

        for (DailyForecast forecast2 : with.getForecasts()) {
            // now is taken on each pass, and any forecast dated before the current instant is
            // skipped.
            Date now = new Date();
            if (!forecast2.getDate().before(now)) {
                //此时判断 getForecasts所返回的List(this.forecasts)中是否存在相同的天气预报日期
                boolean isContained = false;
                for (DailyForecast f : getForecasts()) {
                    // Date.equals compares exact milliseconds, so two forecasts for the same day
                    // with different times both stay.
                    if (f.getDate().equals(forecast2.getDate())) {
                        isContained = true;
                        break;
                    }
                }
                //如果不包含相同
                if (!isContained) {
                    //此时，在forecast集合中增加
                    forecasts.add(forecast2);
                }
            }
        }
        // An exception in the air-quality pass ends only that pass; the forecast and life-index
        // changes above stay applied.
        try {
	        for (AirQuality airQuality : with.airQualities) {
	            Date now = new Date();
	            if (airQuality.getUpdateTime() != null && !airQuality.getUpdateTime().before(now)) {
	                boolean isContained = false;
	                for (AirQuality f : airQualities) {
	                    if (f.getUpdateTime().equals(airQuality.getUpdateTime())) {
	                        isContained = true;
	                        break;
	                    }
	                }
	                if (!isContained) {
	                	airQualities.add(airQuality);
	                }
	            }
	        }
        } catch (Exception e) {
        
        }
    }

    /**
     * Requires an "area" array with at least three groups. "life" and "airQualities" may each be a
     * single object or an array. Any failure, including a missing area or malformed entries,
     * becomes UpdateException(7).
     */
    public static WeatherCondition fromJson(JSONObject json) throws UpdateException {
        try {
            WeatherCondition cond = new WeatherCondition();
            JSONArray array = json.getJSONArray("area");
            // getJSONArray throws rather than returning null, so this check in practice rejects
            // only arrays with fewer than three groups.
            if (array != null && array.length() < 3) {
                throw new UpdateException(7);
            }
            cond.area = array;

            cond.location = City.fromJson(array);
            // A missing "time" key gives 0, which is the epoch start.
            cond.time = new Date(json.optLong("time"));
            cond.forecasts = parseForecasts(json.optJSONArray("weather"));
            cond.realtimeTemperature = json.optString("realtimeTemperature");
            // Entries for which DayInfo.fromJson returns null are dropped.
            Object lifes = json.opt("life");
            if (lifes != null) {
                if (lifes instanceof JSONObject) {
                    DayInfo info = DayInfo.fromJson((JSONObject)lifes);
                    if (info != null) {
                        cond.lifeIndexes.add(info);
                    }
                } else if (lifes instanceof JSONArray) {
                    JSONArray jsonArray = (JSONArray) lifes;
                    for (int i = 0; i < jsonArray.length(); i ++) {
                        DayInfo info = DayInfo.fromJson(jsonArray.getJSONObject(i));
                        if (info != null) {
                            cond.lifeIndexes.add(info);
                        }
                    }
                }
            }

            Object airQualities = json.opt("airQualities");
            if (airQualities != null) {
                if (airQualities instanceof JSONObject) {
                    // AirQuality.fromJson returns null for an empty object, and such entries are
                    // dropped.
                    AirQuality quality = AirQuality.fromJson((JSONObject)airQualities);
                    if (quality != null) {
                        cond.airQualities.add(quality);
                    }
                } else if (airQualities instanceof JSONArray) {
                    JSONArray jsonArray = (JSONArray) airQualities;
                    for (int i = 0; i < jsonArray.length(); i ++) {
                        AirQuality quality = AirQuality.fromJson(jsonArray.getJSONObject(i));
                        if (quality != null) {
                            cond.airQualities.add(quality);
                        }
                    }
                }
            }
            return cond;
        } catch (Exception e) {
            throw new UpdateException(7);
        }
    }

    /**
     * "weather" and "life" are always written as arrays, even when empty, while "airQualities" is
     * left out when the list is empty. fromJson accepts both of these shapes. A null time throws
     * inside the try and becomes UpdateException(7).
     */
    public JSONObject toJson() throws UpdateException {
        try {
            JSONObject json = new JSONObject();
            json.put("area", area);
            json.put("time", time.getTime());
            JSONArray forecastArray = new JSONArray();
            for (DailyForecast forecast : forecasts) {
                forecastArray.put(forecast.toJson());
            }
            json.put("weather", forecastArray);

            JSONArray lifeIndexArray = new JSONArray();
            for (DayInfo info : lifeIndexes) {
                lifeIndexArray.put(info.toJson());
            }
            json.put("life", lifeIndexArray);

            json.put("realtimeTemperature", realtimeTemperature);

            if (airQualities != null && airQualities.size() > 0) {
                JSONArray qualityArray = new JSONArray();
                for (AirQuality quality : airQualities) {
                    qualityArray.put(quality.toJson());
                }
                json.put("airQualities", qualityArray);
            }
            return json;
        } catch (Exception e) {
            throw new UpdateException(7);
        }

    }

    /**
     * A null array gives an empty list, and entries that parse to null are skipped. Parse and JSON
     * exceptions propagate to fromJson's catch.
     */
    private static List<DailyForecast> parseForecasts(JSONArray forecasts) throws ParseException, JSONException {
        List<DailyForecast> ret = new ArrayList<DailyForecast>();
        if (forecasts != null) {
            for (int i = 0; i < forecasts.length(); i++) {
                DailyForecast forecast = DailyForecast.fromJson(forecasts.getJSONObject(i));
                if (forecast != null) {
                    ret.add(forecast);
                }
            }
        }
        return ret;
    }

    /**
     * Acts only when the realtime city code matches ours ignoring case, the reading is from today
     * and forecasts exist. It also needs today's forecast and its current detail, and returns
     * quietly if either is missing.
     */
    public void applyRealtime(WeatherRealtime realtime) {
        if (realtime != null && realtime.city != null
                && location != null
                && realtime.city.getCityCode().equalsIgnoreCase(location.getCityCode())
                && realtime.isUpdatedToday()
                && this.forecasts.size() > 0) {
            DailyForecast today = getCurrentForecast();
            if (today == null) {
                return;
            }
            PeriodForecast detail = today.findCurrentDetail(false);
            if (detail == null) {
                return;
            }
            // An imageId of -1 means no image, so the forecast's icon is kept.
            if ( realtime.imageId != -1) {
                PeriodForecast.setImageId(detail, realtime.imageId);
            }
            if ( CommonUtils.isValidString(realtime.temperature)) {
                try {
                    // Rounds by adding 0.5 and taking the floor. For example, 23.6 becomes 24 and
                    // -2.6 becomes -3.
                    this.realtimeTemperature = String.valueOf((int) Math.floor(Float.parseFloat(realtime.temperature) + 0.5f));
                }catch(Exception e) {
                    this.realtimeTemperature = String.valueOf(PeriodForecast.getTemperature(detail));
                }
            } else {
                this.realtimeTemperature = String.valueOf(PeriodForecast.getTemperature(detail));
            }
            // Wind fields are overwritten only by valid strings; otherwise the forecast values
            // stay.
            if ( CommonUtils.isValidString(realtime.windDirection)) {
                PeriodForecast.setWindDirection(detail, realtime.windDirection);
            }
            if ( CommonUtils.isValidString(realtime.windPower)) {
                PeriodForecast.setWindPower(detail, realtime.windPower);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // If toJson fails, the error is logged and nothing is written to the parcel.
        try {
            dest.writeString(toJson().toString());
        } catch (Exception e) {
            Log.e(TAG, "error writeToParcel weatherCondition", e);
        }
    }
}
