/*
 * Looks up the device location by trying providers in turn and reports through LocationCallback.
 * AUTO goes GPS, then network, then a cell and WiFi lookup; GPS tries only GPS; NETWORK goes
 * network, then the lookup. Each provider phase posts a timeout message on a new Handler and
 * registers a listener. The listener and timeout handler share located, locationManager, callback
 * and the listener fields with this class, so whichever fires first decides the outcome. Handlers
 * and location updates bind to the calling thread's Looper, so start must run on a thread that has
 * one.
 */
package unnamed;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 本类主要充当与android sdk 提供的gps,network 和 google 定位的交互点.
 *
 */
public class LocationFinder {
    private Context context;
    LocationListener gpsListener;
    LocationListener networkListener;
    /**
     * Reset only by start. Either listener sets it on a fix, and both timeout handlers check it.
     */
    boolean located;
    /**
     * Obtained from context when start runs, since context is still null during construction.
     */
    LocationManager locationManager;
    LocationCallback callback;
    LocationMode mode;
    
    public LocationFinder(String modeName) {
        // Mode names match case-insensitively. Null or any unknown name gives AUTO.
        if ("gps".equalsIgnoreCase(modeName)) mode = LocationMode.GPS;
        else if ("network".equalsIgnoreCase(modeName)) mode = LocationMode.NETWORK;
        else mode = LocationMode.AUTO;
    }
    
    /**
     * 检查 gps 是否可用
     */
    public boolean isGpsEnabled() {
        boolean isEnabled = false;
        // Any exception reads as disabled, including a null locationManager before start.
        try {
            isEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return isEnabled;
    }
    
    /**
     * 检查 network 是否可用
     */
    public boolean isNetworkEnabled() {
        boolean isEnabled = false;
        try {
            isEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return isEnabled;
    }
    
    public synchronized void start(LocationCallback callback) {
        // With no context the call returns without ever touching the callback.
        if (context == null) return;
        // The manager is fetched and the flag is reset on each call, so the finder can be started
        // again.
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.callback = callback;
        located = false;

        try {
            if (LocationMode.AUTO.equals(mode) || LocationMode.GPS.equals(mode)) {
                tryGps();
            } else if (LocationMode.NETWORK.equals(mode)) {
                tryNetwork();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            // An exception from either first attempt falls straight to the cell lookup, whatever
            // the mode.
            tryCellLookup();
        }
    }
    
    private void tryGps() {
        // With GPS disabled, GPS mode fails at once; only AUTO moves on to network.
        if (!isGpsEnabled()) {
            if (LocationMode.AUTO.equals(mode))
            {
                tryNetwork();
            } else {
                callback.onLocationFailed();
            }
        }
        else {
            Log.i(toString(), "GPS定位");
            Handler handler = new GpsTimeoutHandler(this);
            // GPS gets 30000 ms, through message 1 on GpsTimeoutHandler, before it is abandoned.
            handler.sendEmptyMessageDelayed(1, 30000);
            gpsListener = new GpsListener(this, handler);
            // A minimum time and distance of zero request updates as often as the provider gives
            // them. The listener removes itself after the first one.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
        }
    }
    
    final void tryNetwork() {
        // A disabled network provider and a network timeout (message 3 after 15000 ms) both lead
        // to the cell lookup, in every mode that reaches here.
        if (!isNetworkEnabled()) {
            tryCellLookup();
        } else {
            Log.i(toString(), "Network定位");
            Handler handler = new NetworkTimeoutHandler(this);
            handler.sendEmptyMessageDelayed(3, 15000);
            networkListener = new NetworkListener(this, handler);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
        }
    }

    /**
     * 基于 Google 服务的定位方式，收集基站和 WiFi 信息
     */
    final void tryCellLookup() {
        // Gathers serving-cell and WiFi data into a parameter map. Only failures are passed to the
        // callback in this method.
        Log.i(toString(), "Google定位");

        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        
        String radioType = "";

        int mcc = 0;
        int mnc = 0;   
        
        int cid = -1;
        int lac = -1;
        int sid = 0;
        
        // Only the GSM-family and CDMA types listed here are handled. Any other network type
        // leaves radioType empty and fails below.
        int networkType = manager.getNetworkType();
        if (networkType == TelephonyManager.NETWORK_TYPE_GPRS ||
            networkType == TelephonyManager.NETWORK_TYPE_EDGE ||
            networkType == TelephonyManager.NETWORK_TYPE_HSDPA ||
            networkType == TelephonyManager.NETWORK_TYPE_HSUPA ||
            networkType == TelephonyManager.NETWORK_TYPE_HSPA) {
            radioType = "gsm";
            GsmCellLocation cellLocation = (GsmCellLocation) manager.getCellLocation();
            if (cellLocation != null) {
                cid = cellLocation.getCid();
                lac = cellLocation.getLac();
            }
            // The operator string is the three-digit country code followed by the network code.
            // substring(3, 5) takes two digits, so "12345" gives mcc 123 and mnc 45.
            mnc = Integer.valueOf(manager.getNetworkOperator().substring(3, 5));
            mcc = Integer.valueOf(manager.getNetworkOperator().substring(0, 3));
        }
        else if (networkType == TelephonyManager.NETWORK_TYPE_CDMA ||
                networkType == TelephonyManager.NETWORK_TYPE_EVDO_A ||
                networkType == TelephonyManager.NETWORK_TYPE_1xRTT) {
            radioType = "cdma";
            // For CDMA, the base station, network and system ids fill cid, lac and mnc, and mcc is
            // fixed at 310. With no cell location these keep their defaults: cid -1, mcc 0 and mnc
            // 0.
            CdmaCellLocation cellLocation = (CdmaCellLocation) manager.getCellLocation();
            if (cellLocation != null) {
                cid = cellLocation.getBaseStationId();
                lac = cellLocation.getNetworkId();
                sid = cellLocation.getSystemId();
                mnc = sid;
                mcc = 310;
            }
        }
        
        if ("".equals(radioType)) {
            Log.i(toString(), "Google定位失败,无法确定网络类型");
            callback.onLocationFailed();
            return;
        }
        
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("version", "1.1.0");
            params.put("host", "maps.google.com");
            params.put("home_mobile_country_code", mcc);
            params.put("home_mobile_network_code", mnc);
            params.put("radio_type", radioType);
            params.put("address_language", "utf-8");
            params.put("request_address", true);
            
            // cid is still -1 when no cell location was available, and then no cell_towers entry
            // is added.
            if (cid != -1) {
                JSONArray cellTowers = new JSONArray();
                JSONObject cellTower = new JSONObject();
                cellTower.put("cell_id", cid);
                cellTower.put("location_area_code", lac);
                cellTower.put("mobile_country_code", mcc);
                cellTower.put("mobile_network_code", mnc);
                cellTower.put("age", 0);
                cellTower.put("signal_strength", 0);
                cellTower.put("timing_advance", 0);
                cellTowers.put(cellTower);
                params.put("cell_towers", cellTowers);
            }
            
            WifiManager wfm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // WiFi data is added only when WiFi is on and the last scan returned at least one
            // result. Each access point contributes its BSSID and signal level, with age fixed at
            // 0.
            if (wfm.isWifiEnabled()) {
                List<ScanResult> scanResults = wfm.getScanResults();
                if (scanResults != null && scanResults.size() > 0) {
                    JSONArray wifiTowers = new JSONArray();
                    JSONObject wfi = null;
                    for (ScanResult scanResult : scanResults) {
                        wfi = new JSONObject();
                        wfi.put("mac_address", scanResult.BSSID);
                        wfi.put("signal_strength", scanResult.level);
                        wfi.put("age", 0);
                        wifiTowers.put(wfi);
                    }
                    params.put("wifi_towers", wifiTowers);
                }
            }
        }
        catch (Exception e) {
            // A JSON or WiFi error ends the lookup as a failure.
            e.printStackTrace();
            Log.i(toString(), "Google定位失败");
            callback.onLocationFailed();
        }
    }
    
    public void stop() {
        // Does nothing before start, while locationManager is still null.
        if (locationManager != null) {
            if (gpsListener != null)
                locationManager.removeUpdates(gpsListener);
            if (networkListener != null)
                locationManager.removeUpdates(networkListener);
        }
    }
}
