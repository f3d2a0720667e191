/*
 * Holds the clock-weather widget's skin id, city, forecast and air quality. It fills them through
 * small Runnable tasks and shows them through the widget's content controller. The constructor's
 * bindService turns on local default mode. In that mode data comes from CityStore and
 * WeatherStorage, and the refresh and load calls run their task on the calling thread. Otherwise
 * tasks go to a single RunnableQueueThread and data comes from the widget's remote weather
 * service. Tasks report back through sendMessage, which WeatherMessageHandler turns into view
 * updates, so initHandler must run before any task sends a message.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import net.melmeren.launcher.widget.clockweather.IntegrateClockWeatherView;
import net.melmeren.launcher.widget.clockweather.bean.AirQuality;
import net.melmeren.launcher.widget.clockweather.bean.City;
import net.melmeren.launcher.widget.clockweather.bean.WeatherCondition;
import net.melmeren.launcher.widget.clockweather.bean.WeatherForecast;

public class WeatherLoader {

    final IntegrateClockWeatherView widget;

    /**
     * Stays null until initHandler. The handler binds to the looper of the thread that calls
     * initHandler, and that thread then handles every message.
     */
    private Handler handler;

    /**
     * Runs queued tasks one at a time in order and drops a task already waiting, so repeated
     * requests for one task collapse into a single pending run.
     */
    private RunnableQueueThread worker;

    /**
     * Each task below is created once and reused; that reuse is what lets the worker's identity
     * check skip duplicates.
     */
    private Runnable serviceRefreshTask;

    private Runnable fetchWeatherTask;

    private Runnable cityTask;

    private Runnable loadAllTask;

    private Runnable applySkinTask;

    private Runnable loadDataTask;

    /**
     * Set by load tasks, getSkinId and saveSkinId. Message 3 compares it with the controller's
     * skin to decide whether to rebuild the view.
     */
    String skinId;

    /**
     * City, forecast and air quality are written by the tasks, on the worker thread when not
     * local, and read by the message handler.
     */
    City city;

    WeatherForecast forecast;

    AirQuality airQuality;

    Context context;

    final void onServiceConnected() {

    }

    /**
     * On the handler's own thread the message is handled at once, so the view is updated before
     * this returns. From any other thread the message is queued to the handler.
     */
    void sendMessage(int what) {
        Message message = Message.obtain(handler, what);
        if (handler.getLooper().getThread() == Thread.currentThread()) {
            handler.handleMessage(message);
        } else {
            message.sendToTarget();
        }
    }

    /**
     * The handler starts out null. The worker starts at once but waits idle until something is
     * queued.
     */
    public WeatherLoader(IntegrateClockWeatherView widget, Context mContext) {
        this.widget = widget;
        this.handler = null;
        this.worker = new RunnableQueueThread();
        this.serviceRefreshTask = new ServiceRefreshTask(this);
        this.fetchWeatherTask = new WeatherFetchTrigger(this);
        this.cityTask = new CityTask(this);
        this.loadAllTask = new LoadAllTask(this);
        this.applySkinTask = new ApplySkinTask(this);
        this.loadDataTask = new LoadDataTask(this);
        this.context = mContext;
        bindService();

        worker.start();
    }

    public void initHandler() {
        // A second call keeps the first handler and the thread it is bound to.
        if (handler == null) {
            this.handler = new WeatherMessageHandler(this);
        }
    }

    /**
     * Loads the city only when none is cached and binds it to this widget's id. It then calls
     * loadAll, which reads the city again along with the skin and weather.
     */
    public void updateCityView() {
        if (this.city == null) {
            this.city = fetchCity();
        }
        IntegrateClockWeatherView.getContentController(widget).bindWidget(IntegrateClockWeatherView.getWidgetIdOf(widget), this.city);
        loadAll();
    }

    /**
     * Always queued on the worker, even in local mode.
     */
    void scheduleServiceRefresh() {
        worker.enqueue(serviceRefreshTask);
    }

    /**
     * With fetch true, local mode runs WeatherFetchTrigger directly, which may start a network
     * fetch; otherwise the trigger is queued. With fetch false it only redraws the cached
     * forecast.
     */
    void refresh(boolean fetch) {
        if (fetch) {
            if (isLocal()) {
                fetchWeatherTask.run();
            } else {
                worker.enqueue(fetchWeatherTask);
            }
        } else {
            showWeather(forecast, airQuality);
        }
    }

    /**
     * fetch true reloads the city and ends in message 2; false only shows the cached city.
     */
    public void refreshCity(boolean fetch) {
        if (fetch) {
            if (isLocal()) {
                cityTask.run();
            } else {
                worker.enqueue(cityTask);
            }
        } else {
            showCity(this.city);
        }
    }

    /**
     * fetch true reloads city, forecast and air quality and ends in message 0. false redraws the
     * same pieces message 0 would, from cached fields and without its loading check.
     */
    public void refreshAll(boolean fetch) {
        if (fetch) {
            if (isLocal()) {
                loadDataTask.run();
            } else {
                worker.enqueue(loadDataTask);
            }
        } else {
            showCity(this.city);
            updateView();
            pushCurrentTime();
            refresh(false);
        }
    }

    /**
     * Runs in place under the same flag isLocal reads; otherwise it is queued on the worker.
     */
    public void loadAll() {
        if (IntegrateClockWeatherView.isDefaultEnabled()) {
            loadAllTask.run();
        } else {
            worker.enqueue(loadAllTask);
        }
    }

    /**
     * Reads the widget's current time and passes it to the controller.
     */
    void pushCurrentTime() {
        updateTime(IntegrateClockWeatherView.accessCreateNow(widget));
    }

    /**
     * The worker is told to quit first. The service is unbound only when both a connection and a
     * service exist.
     */
    public void release() {
        worker.quit();
        if (IntegrateClockWeatherView.getServiceConnection(widget) != null
                && IntegrateClockWeatherView.getWeatherService(widget) != null) {
            IntegrateClockWeatherView.getViewContext(widget).unbindService(IntegrateClockWeatherView.getServiceConnection(widget));
        }
    }

    /**
     * Fetches only while the field is null, so a null result is fetched again on the next call.
     */
    public String getSkinId() {
        if (this.skinId == null) {
            this.skinId = fetchSkinId();
        }
        return this.skinId;
    }

    /**
     * Only sets the widget's default flag; no service is bound here. Every fetch below takes its
     * local branch while that flag stays set.
     */
    public void bindService() {
        IntegrateClockWeatherView.setDefaultEnabled(true);
    }

    public boolean isLocal() {
        return IntegrateClockWeatherView.isDefaultEnabled();
    }

    void updateTime(Time now) {
        IntegrateClockWeatherView.getContentController(widget).updateTime(now);
    }

    final void updateView() {
        IntegrateClockWeatherView.getContentController(widget).updateDate();
    }

    /**
     * Returns null when there is no city, nothing stored for it, no service binding, or a remote
     * error.
     */
    final WeatherForecast fetchForecast() {
        WeatherForecast forecast = null;
        if (IntegrateClockWeatherView.isDefaultEnabled()) {
            // A stored condition for the city comes first, and its forecast is built with
            // toWeatherForecast(false).
            WeatherCondition condition = CityStore.loadCondition(context, city);
            if (condition != null) {
                forecast = condition.toWeatherForecast(false);
            } else if (city != null) {
                // The forecast days that the city query and the weather feed keep for the city.
                forecast = WeatherStorage.loadForecast(context);
            }
        } else if (IntegrateClockWeatherView.accessEnsureBound(widget)) {
            try {
                if (city != null) {
                    forecast = IntegrateClockWeatherView.getWeatherService(widget).getWeatherForecast(city.getCityCode());
                }
            } catch (RemoteException e) {
                Log.e("WeatherWidget.IntegrateClockWeatherView", "getWeatherForecast from service error", e);
            }
        }
        return forecast;
    }

    /**
     * Air quality comes only from a condition, local or remote. There is no fallback like the
     * forecast's stored days, so the result is null whenever no condition exists.
     */
    final AirQuality fetchAirQuality() {
        AirQuality quality = null;
        if (IntegrateClockWeatherView.isDefaultEnabled()) {
            WeatherCondition condition = CityStore.loadCondition(context, city);
            if (condition != null) {
                quality = condition.getCurrentAirQuality();
            }
        } else if (IntegrateClockWeatherView.accessEnsureBound(widget)) {
            try {
                if (city != null) {
                    WeatherCondition condition = IntegrateClockWeatherView.getWeatherService(widget).getWeatherCondition(city.getCityCode());
                    if (condition != null) {
                        quality = condition.getCurrentAirQuality();
                    }
                }
            } catch (RemoteException e) {
                Log.e("WeatherWidget.IntegrateClockWeatherView", "getWeatherForecast from service error", e);
            }
        }
        return quality;
    }

    /**
     * Reads the stored city in local mode, or the service's cached city otherwise. The result is
     * null when neither gives one or the remote call fails.
     */
    final City fetchCity() {
        City city = null;
        if (IntegrateClockWeatherView.isDefaultEnabled()) {
            city = CityStore.loadCity(context);
        } else if (IntegrateClockWeatherView.accessEnsureBound(widget)) {
            try {
                city = IntegrateClockWeatherView.getWeatherService(widget).getCityFromCache();
            } catch (RemoteException e) {
                Log.e("WeatherWidget.IntegrateClockWeatherView", "getCityFromCache from service error", e);
            }
        }
        return city;
    }

    /**
     * Local mode reads the skin stored for this widget's id. Service mode returns the service's
     * skin directly when bound and the call succeeds. Otherwise it falls back to the default skin
     * name.
     */
    final String fetchSkinId() {
        String skin;
        if (IntegrateClockWeatherView.isDefaultEnabled()) {
            skin = CityStore.loadSkinId(context, IntegrateClockWeatherView.getWidgetIdOf(widget));
            // As below: a skin the launcher draws becomes the dynamic skin while the widget has a
            // theme, so a theme applied or taken away rebuilds the view.
            if (CityStore.hasSkin(skin) && IntegrateClockWeatherView.getThemeOf(widget) != null) {
                skin = "clockweather_dynamic_skin";
            }
        } else {
            if (IntegrateClockWeatherView.accessEnsureBound(widget)) {
                try {
                    return IntegrateClockWeatherView.getWeatherService(widget).getSkin(IntegrateClockWeatherView.getWidgetIdOf(widget));
                } catch (RemoteException e) {
                    Log.e("WeatherWidget.IntegrateClockWeatherView", "getSkin from service error", e);
                }
            }
            if (TextUtils.isEmpty("clockweather_skin_id_default")) {
            }
            // With a theme set and hasSkin true for the default name, this gives
            // clockweather_dynamic_skin; without a theme it gives clockweather_skin_id_default.
            skin = CityStore.hasSkin("clockweather_skin_id_default")
                    && IntegrateClockWeatherView.getThemeOf(widget) != null ? "clockweather_dynamic_skin"
                    : "clockweather_skin_id_default";
        }
        return skin;
    }

    /**
     * The field is updated before storing, so message 3 sees the new id even if the remote call
     * fails. Locally the id is saved under this widget's id; otherwise it is sent to the service.
     */
    void saveSkinId(String skinId) {
        this.skinId = skinId;
        if (IntegrateClockWeatherView.isDefaultEnabled()) {
            CityStore.saveSkinId(context, IntegrateClockWeatherView.getWidgetIdOf(widget), skinId);
        } else {
            if (IntegrateClockWeatherView.accessEnsureBound(widget)) {
                try {
                    IntegrateClockWeatherView.getWeatherService(widget).setSkin(
                        IntegrateClockWeatherView.getWidgetIdOf(widget), skinId);
                } catch (RemoteException e) {
                    Log.e("WeatherWidget.IntegrateClockWeatherView", "getSkin from service error", e);
                }
            }
        }
    }

    private void showWeather(WeatherForecast forecast, AirQuality quality) {
        IntegrateClockWeatherView.getContentController(widget).updateWeather(forecast);
    }

    void showCity(City city) {
        IntegrateClockWeatherView.getContentController(widget).updateCity(city);
    }

    final void showError() {
        IntegrateClockWeatherView.getContentController(widget).setNetworkUnavailable();
    }


    /** No network to update over: the widget's content says so. */
    void setNetworkUnavailable() {
        IntegrateClockWeatherView.getContentController(widget).setNetworkUnavailable();
    }
}
