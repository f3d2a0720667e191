/*
 * Holds a province, a city name and a city code. It has two text forms: the three-group "area"
 * JSON array, and a semicolon-joined string that toString writes and parse reads. writeToParcel
 * stores the semicolon string, and equality depends only on the city code.
 */
package net.melmeren.launcher.widget.clockweather.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.CityCreator;

/**
 * 城市信息
 */
public class City implements Parcelable, Serializable {
    private String province;
    private String city;
    private String cityCode;

    public static final Creator<net.melmeren.launcher.widget.clockweather.bean.City> CREATOR = new CityCreator();


    public City(String province, String city, String cityCode) {
        this.province = province;
        this.cityCode = cityCode;
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCity() {
        return city;
    }


    /**
     * Splits on ';' and takes the first three parts as province, city and code, so "A;B;C" gives
     * province A, city B and code C. Extra parts are ignored. Null input or fewer than three parts
     * gives null.
     */
    public static City parse(String str) {
        if (str != null) {
            String[] array = str.split(";");
            if (array.length >= 3) {
                return new City(array[0], array[1], array[2]);
            }
        }
        return null;
    }

    /**
     * Reads entries 0 and 1 of group 2 and entry 0 of group 1. A JSONException is thrown if any of
     * these groups or entries is missing.
     */
    public static City fromJson(JSONArray json) throws JSONException {
        /**
         "area": [
         ["西藏"],
         ["拉萨市"],
         ["拉萨","101140101"]
         ],

         第一组为省，
         第二组为市，
         第三组为名字以及地区编码
         */
        return new City(json.getJSONArray(2).getString(0), json.getJSONArray(1).getString(0), json.getJSONArray(2).getString(1));
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(province).append(";");
        builder.append(city).append(";");
        builder.append(cityCode);
        return builder.toString();
    }

    /**
     * Only a non-null, equal city code counts; province and name are ignored. If this city's code
     * is null, it equals no other city.
     */
    @Override
    public boolean equals(Object o) {
        return (o instanceof City) && (((City) o).getCityCode() != null) && ((City) o).getCityCode().equals(this.getCityCode());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.toString());

    }

}
