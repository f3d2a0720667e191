/*
 * Holds one air-quality reading that can be read from and written back to JSON, plus a check of
 * which day it belongs to. fromJson and toJson use the same keys, so a reading survives a round
 * trip. Both isValidAt and getUpdateTime prefer updateTime and fall back to timestamp.
 */
package net.melmeren.launcher.widget.clockweather.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AirQualityCreator;
import unnamed.CommonUtils;

public class AirQuality implements Parcelable, Serializable {

    private int level; //空气质量等级
    private int value; //空气质量值
    private int aqi;  //空气质量aqi指数
    private String quality; //质量等级描述
    private String color; //描述颜色
    private Date updateTime;
    private Date timestamp;

    public static final Parcelable.Creator<net.melmeren.launcher.widget.clockweather.bean.AirQuality> CREATOR = new AirQualityCreator();


    /**
     * Returns null for a null or empty object, so callers must check the result. A missing numeric
     * key becomes -1 and a missing string becomes "" through optString.
     */
    public static AirQuality fromJson(JSONObject json) {
        if (json != null && json.length() != 0){
            AirQuality airQuality = new AirQuality();
            airQuality.level = json.optInt("level",-1);
            airQuality.value = json.optInt("value",-1);
            airQuality.quality = json.optString("quality");
            airQuality.color = json.optString("color");
            airQuality.aqi = json.optInt("aqi", -1);

            // -1 marks a time as absent, so a stored epoch value of exactly -1 ms also leaves the
            // date null.
            long time = json.optLong("timestamp", -1);
            if (time != -1) {
                airQuality.timestamp = new Date(time);
            }
            time = json.optLong("updateTime", -1);
            if (time != -1) {
                airQuality.updateTime = new Date(time);
            }
            return airQuality;
        } else {
            return null;
        }

    }

    /**
     * Null dates are left out, so fromJson reads them back as null rather than as epoch zero.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("level", level);
        json.put("value", value);
        json.put("quality", quality);
        json.put("color", color);
        json.put("aqi", aqi);
        if ( timestamp != null) {
            json.put("timestamp", timestamp.getTime());
        }
        if ( updateTime != null) {
            json.put("updateTime", updateTime.getTime());
        }
        return json;
    }


    /**
     * True only when CommonUtils.daysBetween reports 0 days between day and updateTime, or between
     * day and timestamp when updateTime is null.
     */
    public boolean isValidAt(Date day) {
        boolean valid = true;
        if ( updateTime != null) {
            valid = CommonUtils.daysBetween(day, updateTime) == 0;
        } else {
            valid = CommonUtils.daysBetween(day, timestamp) == 0;
        }
        return valid;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("timestamp:" + timestamp).append("\n");
        builder.append("updateTime:" + updateTime).append("\n");
        builder.append("level:" + level).append("\n");
        builder.append("value:" + value).append("\n");
        builder.append("aqi:" + aqi).append("\n");
        builder.append("quality:" + quality).append("\n");
        builder.append("color:" + color).append("\n");
        return builder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }


    /**
     * Returns null only when both dates are null, for example after fromJson on an object with
     * neither time key.
     */
    public Date getUpdateTime() {
        return updateTime != null ? updateTime : timestamp;
    }
}
