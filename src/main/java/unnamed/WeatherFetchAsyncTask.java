/*
 * Fetches weather for the stored location code on a background thread. Back on the UI thread, it
 * writes the result to preferences and broadcasts a widget refresh. fetchWeather returns null
 * without fetching when the last success was under an hour ago, there is no network, or no code is
 * stored. It also returns null, with errorCode set, when the request or parsing fails.
 * applyWeather tells the listener only in that error case.
 */
package unnamed;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.melmeren.launcher.LauncherApplication;
import com.melmeren.launcher.R;

import net.melmeren.launcher.widget.clockweather.IntegrateClockWeatherView;

import org.w3c.dom.Document;

public class WeatherFetchAsyncTask extends AsyncTask {

    /** Told of a failed fetch (a tap on the refresh button asks for one); null for timed fetches. */
    private final WeatherUpdateListener listener;
    /**
     * Stays zero until fetchWeather records a string resource id for a failure; applyWeather
     * reports only when it is nonzero.
     */
    private int errorCode;

    public WeatherFetchAsyncTask() {
        this(null);
    }

    public WeatherFetchAsyncTask(WeatherUpdateListener listener) {
        this.listener = listener;
    }

    protected WeatherInfo fetchWeather(Void ... params) {
        WeatherInfo info = null;
        try{
            // 60 * 60 * 1000 ms is one hour. Math.abs makes a lasttime 30 minutes in the future
            // also skip the fetch, as one 30 minutes ago would.
            if ((Math.abs(AppPreferences.getLong3("lasttime", 0l) - System.currentTimeMillis()) < 60 * 60 * 1000) || !AppPreferences.isNetworkAvailable(LauncherApplication.getInstance()))return null;
            String oId = AppPreferences.getString3("code","");
            // With no stored code, null is returned with errorCode still 0, so no listener is
            // called.
            if (TextUtils.isEmpty(oId)) return null;

            WoeidLookup woeidLookup = WoeidLookup.getInstance();
            String url = AppPreferences.buildUrl(LauncherApplication.getInstance(), oId);
            Document dom = AppPreferences.loadDocument(LauncherApplication.getInstance(), url);
            info = AppPreferences.parseWeatherInfo(LauncherApplication.getInstance(), dom, woeidLookup.getResult());

            if (info != null) {
                // The code used for the request is kept on the result, so applyWeather can store
                // it back under "code".
                info.url = oId;
            } else {
                // A null parse result counts as a data-format error.
                errorCode = R.string.clockweather_error_UPDATE_PARSE_DATA_FORMAT_ERROR;
            }

        }catch(Exception ex)
        {
            // An UpdateException carrying the status-code error maps to that message. Every other
            // exception, including other UpdateException codes, maps to the I/O error message.
            errorCode = ex instanceof UpdateException
                    && ((UpdateException) ex).getErrorCode() == UpdateException.UPDATE_RESPONSE_STATUS_CODE_ERROR
                    ? R.string.clockweather_error_UPDATE_RESPONSE_STATUS_CODE_ERROR
                    : R.string.clockweather_error_UPDATE_RESPONSE_RETURN_IO_ERROR;
        }

        // info is still null after any exception, because it is assigned only when parsing
        // succeeds.
        return info;

    }


    protected void applyWeather(WeatherInfo info) {
        super.onPostExecute(info);
        if (info != null){
            AppPreferences.putString("code", info.url);
            AppPreferences.putString("name", info.getOffsetLon());
            AppPreferences.putString("yahoo_desc", info.getDescription());
            AppPreferences.putInt("type", info.getConditionCode());
            AppPreferences.putString("temperature", String.valueOf(info.getTemperatureC()));
            // Forecast days go to WeatherStorage, which WeatherLoader.fetchForecast reads back
            // when no stored condition exists for the city.
            WeatherStorage.saveForecast(LauncherApplication.getInstance(), info.days);

            // Stamping the success time starts the one-hour skip in fetchWeather and resets the
            // 90-minute check in WeatherTimeReceiver.
            AppPreferences.putLong("lasttime",System.currentTimeMillis());
            // all_desc puts note3 and getOffsetLon on the first line, then the description and
            // formatted temperature on the second.
            AppPreferences.putString("all_desc",info.note3+" "+info.getOffsetLon()+
                    "\n" + info.getDescription()+"  "+AppPreferences.formatTemperature(String.valueOf(info.getTemperatureC())));

            // WeatherTimeReceiver answers REFRESH_ACTION with refreshAll(true), which rereads what
            // was just saved.
            LauncherApplication.getInstance().sendBroadcast(new Intent(IntegrateClockWeatherView.REFRESH_ACTION));

            Log.i("fu","refresh ok "+info.getDescription()+"  "+info.getTemperatureC()) ;
        } else if (errorCode != 0 && listener != null) {
            listener.onUpdateFinished(null, true, errorCode, false);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The cast needs an array whose runtime type is Void[]; WeatherFetchTrigger passes new
        // Void[0], which qualifies.
        return fetchWeather((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        applyWeather((WeatherInfo)o);
    }
}
