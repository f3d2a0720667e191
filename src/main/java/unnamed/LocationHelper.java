/*
 * Locates the user's city by two paths that share one locating flag. locateCity reads a province
 * and city from LocationSettingsReader and matches them in the city database. findCity turns a
 * device location into place names through an HTTP reverse-geocoding request and matches those.
 * Before reporting, locateCity and SingleLocationListener check the flag and clear it, so a later
 * path stops. LocationThread fills listeners under this object's lock, and stopLocation quits that
 * thread, clears the flag and unregisters the listeners.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;

import net.melmeren.launcher.widget.clockweather.bean.City;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationHelper {
    private Context context;
    private LocationThread locationThread;

    /**
     * Starts true and is only ever set to false here; both reporting paths check it first.
     */
    private boolean locating = true;

    LocationManager locationManager;

    /**
     * Created lazily by LocationThread under this object's lock; null means nothing is registered.
     */
    List<LocationListener> listeners;

    public LocationHelper(Context context) {
        this.context = context;
        // "location" is the value of Context.LOCATION_SERVICE.
        this.locationManager = ((LocationManager)context.getSystemService("location"));
    }

    public void stopThread() {
        if (this.locationThread != null) {
            // Quitting the looper lets LocationThread.run return from Looper.loop; listeners are
            // removed separately by stopLocation.
            this.locationThread.quit();
            this.locationThread = null;
        }
    }

    public void stopLocation() {
        stopThread();
        setNotLocating();
        removeListeners();
    }

    final void removeListeners() {
        synchronized (this) {
            if (this.listeners != null) {
                // Size is read once and element 0 is removed each time, so the loop drains the
                // list; a failing removeUpdates is skipped and the remaining listeners are still
                // removed.
                int size = this.listeners.size();
                for (int i = 0; i < size; i++)
                    try {
                        LocationListener listener = (LocationListener)this.listeners.remove(0);
                        this.locationManager.removeUpdates(listener);
                    } catch (Exception e) {
                    }
                // Nulling the list lets the next LocationThread create a fresh one.
                this.listeners = null;
            }
            return;
        }
    }

    public synchronized void setNotLocating() {
        this.locating = false;
    }

    public synchronized boolean isLocating() {
        return this.locating;
    }

    public void locateCity(CityDatabase cityDb, LocationCallback2 callback) {
        CityLocation cityLocation = null;
        try {
            cityLocation = LocationSettingsReader.read(this.context);
            // Both names must be non-empty and the flag still set, or nothing is matched or
            // reported; any exception is swallowed with no error callback.
            if ((cityLocation != null) && (isLocating()) && (!TextUtils.isEmpty(cityLocation.getProvince())) && (!TextUtils.isEmpty(cityLocation.getCity()))) {
                City city = matchCity(cityDb, cityLocation.getProvince(), cityLocation.getCity());
                // Retries with the province's first two characters, e.g. "ABCDE" is retried as
                // "AB"; a province of two or fewer characters gets no retry.
                if ((city == null) && cityLocation.getProvince().length() > 2)
                    city = matchCity(cityDb, cityLocation.getProvince().substring(0, 2), cityLocation.getCity());
                // The flag is checked again after the database lookup, because a location listener
                // on another thread may have cleared it in the meantime.
                if ((city != null) && (isLocating())) {
                    setNotLocating();
                    if (callback != null) {
                        callback.onCityFound(city);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public City findCity(Context context, Location location, CityDatabase cityDb) throws IOException, JSONException {
        City city = null;
        // IOException and JSONException propagate to SingleLocationListener, which maps them to
        // error codes.
        LocationInfo locationInfo = reverseGeocode(context, location);
        if (locationInfo != null) {
            // Attempts run in order, each only if the previous one found nothing: sublocality,
            // locality, country for both names, then the locality's first two characters. Each
            // place name is passed as matchCity's first argument, which is also the query keyword.
            if (locationInfo.getSubLocality() != null)
                city = matchCity(cityDb, locationInfo.getSubLocality(), locationInfo.getAdminArea());
            if ((city == null) && (locationInfo.getLocality() != null))
                city = matchCity(cityDb, locationInfo.getLocality(), locationInfo.getAdminArea());
            if ((city == null) && (locationInfo.getCountry() != null))
                city = matchCity(cityDb, locationInfo.getCountry(), locationInfo.getCountry());
            if ((city == null) && (locationInfo.getLocality() != null) && (locationInfo.getLocality().length() > 2))
                city = matchCity(cityDb, locationInfo.getLocality().substring(0, 2), locationInfo.getAdminArea());
        }
        return city;
    }

    // Returns the first city matching both names, else the last one matching only the first name.
    City matchCity(CityDatabase cityDb, String province, String cityName) {
        List<City> list = cityDb.queryCities(province, "");
        City candidate;
        if (list != null) {
            candidate = null;
            Iterator<City> it = list.iterator();
            while (it.hasNext()) {
                City current = (City)it.next();
                // Names match when either one is a prefix of the other, e.g. stored "AB" and
                // argument "ABC" match because "ABC" starts with "AB".
                if ((current.getProvince().startsWith(province)) || (province.startsWith(current.getProvince()))) {
                    if ((current.getCity().startsWith(cityName)) || (cityName.startsWith(current.getCity()))) {
                        return current;
                    }
                    candidate = current;
                }
            }
        }
        else {
            candidate = null;
        }
        return candidate;
    }

    private LocationInfo reverseGeocode(Context context, Location location) throws IOException, JSONException {
        LocationInfo locationInfo = null;
        // With no location, no request is made and the result is null.
        if (location == null)
            return locationInfo;
        InputStream inputStream = null;
        try {
            HttpClient httpClient = HttpUtils.createHttpClient();
            // %s formats each Double with Double.toString, e.g. 39.9 and 116.4 give
            // latlng=39.9,116.4; createRequest receives a relative path.
            HttpGet httpGet = (HttpGet)HttpUtils.createRequest(context, String.format("geocode/json?latlng=%s,%s&sensor=false&language=en", new Object[] { Double.valueOf(location.getLatitude()), Double.valueOf(location.getLongitude()) }), true, true);
            HttpResponse httpResponse = httpClient.execute(httpGet);
            inputStream = HttpUtils.getDecodedStream(httpResponse);
            StringWriter writer = new StringWriter();
            // The whole response body is read into memory before it is parsed.
            IoUtils.copy(inputStream, writer);
            JSONObject response = new JSONObject(writer.toString());
            // Status is compared ignoring case; any other status is logged and the method returns
            // null.
            if (!"OK".equalsIgnoreCase(response.optString("status"))) {
                Log.e("WeatherWidget.LocationService", "Failed to get the location info for (" + location.getLatitude() + "," + location.getLongitude() + "). status is not ok");
            }
            else {
                JSONArray results = response.optJSONArray("results");
                if ((results != null) && (results.length() != 0)) {
                    String subLocality = null;
                    String locality = null;
                    String adminArea = null;
                    String country = null;
                    // All results and components are scanned, and each match overwrites the
                    // earlier one, so the last value seen for each type wins, e.g. locality "A" in
                    // result 0 and "B" in result 1 leaves "B". Levels 1 to 3 all write adminArea,
                    // so it holds whichever level came last.
                    for (int i = 0; i < results.length(); i++) {
                        JSONObject result = results.optJSONObject(i);
                        if (result != null) {
                            JSONArray components = result.optJSONArray("address_components");
                            if ((components != null) && (components.length() != 0)) {
                                for (int j = 0; j < components.length(); j++) {
                                    // getJSONObject and get throw JSONException when an entry or
                                    // its long_name is missing; the exception reaches the caller.
                                    JSONObject component = components.getJSONObject(j);
                                    JSONArray types = component.optJSONArray("types");
                                    String longName = (String)component.get("long_name");
                                    for (int k = 0; k < types.length(); k++) {
                                        String type = types.optString(k);
                                        if (type.equalsIgnoreCase("sublocality")) {
                                            subLocality = longName;
                                        }
                                        else if (type.equalsIgnoreCase("locality")) {
                                            locality = longName;
                                        }
                                        else if (type.equalsIgnoreCase("administrative_area_level_3")) {
                                            adminArea = longName;
                                        }
                                        else if (type.equalsIgnoreCase("administrative_area_level_2")) {
                                            adminArea = longName;
                                        }
                                        else if (type.equalsIgnoreCase("administrative_area_level_1")) {
                                            adminArea = longName;
                                        }
                                        else if (type.equalsIgnoreCase("country")) {
                                            country = longName;
                                        }
                                    }
                                }
                            }
                            else {
                                Log.e("WeatherWidget.LocationService", "Failed to get the location info for (" + location.getLatitude() + "," + location.getLongitude() + "). addressComponents is null");
                                // One result without components abandons the whole lookup; the
                                // finally block still closes the stream.
                                return null;
                            }
                        }
                    }
                    // Types never seen stay null, and findCity uses that to skip the matching
                    // attempts.
                    locationInfo = new LocationInfo(country, adminArea, locality, subLocality);
                }
                else {
                    Log.e("WeatherWidget.LocationService", "Failed to get the location info for (" + location.getLatitude() + "," + location.getLongitude() + "). result is null");
                }
            }
        }
        catch (ClientProtocolException e) {
            // Protocol errors give null; other IOExceptions propagate.
            return null;
        }
        finally {
            IoUtils.closeQuietly(inputStream);
        }
        return locationInfo;
    }
}
