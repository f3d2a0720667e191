package net.melmeren.launcher.widget.clockweather.components;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.melmeren.launcher.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.melmeren.launcher.widget.clockweather.IntegrateDefaultContentView;
import net.melmeren.launcher.widget.clockweather.bean.City;
import net.melmeren.launcher.widget.clockweather.bean.WeatherForecast;

import unnamed.ClockAppLauncher;
import unnamed.ToastUtils;
import unnamed.ContentController;
import unnamed.DateInfo;
import unnamed.DayWeather;
import unnamed.LoadListener;
import unnamed.NightChecker;
import unnamed.ThemeForecastUpdater;
import unnamed.ThemeMessageHandler;
import unnamed.ThemeWeatherSource;
import unnamed.WeatherException2;
import unnamed.WidgetTheme;
import unnamed.XmlSource;

/**
 * Clock-and-weather panel that pushes all text and pictures into a ContentController by string
 * key; nothing is shown until a theme is set and initWidget has run.
 */
public class IntegrateThemeView extends AbsCurrentWeatherView {
    private DateFormat dateFormat = new SimpleDateFormat("MM/dd"); // date format
    private boolean isNightTime = false; // whether the current time is night
    private City currentCity = null; // currently displayed city
    private boolean noDataShown = false; // whether no data message shows on the view currently
    private XmlSource dataListener = new ThemeWeatherSource(this); // listener passed to the content controller
    private Handler handler = new ThemeMessageHandler(this); // handler object
    private boolean initialized; // whether the view is initialized
    /**
     * Last hour and minute written to the controller, starting at -1 so the first updateTime call
     * always writes.
     */
    private int lastHour = -1;
    private int lastMinute = -1;
    /**
     * Tracks the shown AM/PM marker so the label is only rewritten when it flips; null forces the
     * first write.
     */
    private Boolean isAm = null; // whether "AM" is currently shown, null if not set yet
    private ContentController contentController;
    private LoadListener contentClickListener; // listener for user click on the content view of this panel
    private WidgetTheme widgetTheme; // current widget theme
    /**
     * Never set to true in this class, so updateWeather shows forecasts straight away unless a
     * subclass or reflection changes it.
     */
    private boolean deferForecast; // whether to post forecast updates instead of showing them immediately
    private IntegrateDefaultContentView currentContentView;

    /**
     * Create a new instance of this view.
     *
     * @param context The application context.
     */
    public IntegrateThemeView(Context context) {
        super(context);
    }

    public IntegrateThemeView(Context context, AttributeSet set) {
        super(context, set);
    }

    public IntegrateThemeView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
    }

    public static WidgetTheme getWidgetTheme(IntegrateThemeView view) {
        return view.widgetTheme;
    }

    /**
     * Called when the City is clicked.
     */
    private void onCityClick() {
        if (contentClickListener != null) {
            contentClickListener.onLoadStart();
        }
    }

    /**
     * Called when the Weather is displayed and clicked.
     */
    private void onWeatherClick() {
        // Clicks on the weather picture are ignored while the no-data picture is shown.
        if (!noDataShown && contentClickListener != null) {
            contentClickListener.onLoadEnd();
        }
    }

    /**
     * Set the Listener for content clicks.
     *
     * @param backListener The LoadListener object.
     */
    @Override
    public void setOnContentClickListener(LoadListener backListener) {
        this.contentClickListener = backListener;
    }

    /**
     * Update the system time to the view.
     *
     * @param hour   Current hour
     * @param minute Current minute
     */
    private void updateTime(int hour, int minute) {
        // Skips the controller write when the displayed hour and minute have not changed, e.g.
        // repeated ticks within the same minute.
        if (lastHour != hour || lastMinute != minute) {
            lastHour = hour;
            lastMinute = minute;
            String hourText = formatTwoDigits(hour);
            String minuteText = formatTwoDigits(minute);
            contentController.setValue("weather_data_time",
                    mContext.getString(R.string.clockweather_time_3_0, hourText, minuteText));
        }
    }

    /**
     * Format numbers to two digit strings.
     *
     * @param number number to be formatted
     * @return two digit strings with leading 0
     */
    private String formatTwoDigits(int number) {
        // Only pads values below 10, so 7 becomes "07" while 12 stays "12"; negative numbers would
        // come out as "0-1".
        if (number < 10) {
            return "0" + number;
        } else {
            return String.valueOf(number);
        }
    }

    @Override
    public void reset() {
        if (contentController != null) {
            contentController.reset();
        }
    }

    /**
     * Initialize the widget contents.
     */
    private void initWidget() {
        // Without a theme the controller is never built and initialized stays false, so every
        // update method is a no-op.
        if (widgetTheme != null) {
            // The view of an earlier theme's controller gives way, and the AM/PM label is set anew.
            if (contentController != null) {
                removeView(contentController.getView());
            }
            isAm = null;
            contentController = new ContentController(mContext.getApplicationContext(), this, handler);
            // The null check here is always false inside this branch, so the data listener is
            // always set.
            contentController.setDataListener((widgetTheme==null)?null:dataListener);
            float width = mContext.getResources().getDimension(R.dimen.dynamic_clockweather_widget_width);
            float height = mContext.getResources().getDimension(R.dimen.dynamic_clockweather_widget_height);
            contentController.setSize(width, height);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            addView(contentController.getView(), params);

            // Shows 00:00 until the first real time arrives; lastHour/lastMinute then hold 0, so a
            // real midnight is not rewritten.
            updateTime(0, 0);
            initialized = true;
        }
    }

    @Override
    public void updateTime(Time time) {
        if (initialized) {
            int hour = time.hour;
            int minute = time.minute;
            boolean is24Hour = android.text.format.DateFormat.is24HourFormat(getContext());
            // The hour goes through formatHour first, which also sets the AM/PM label as a side
            // effect.
            updateTime(formatHour(hour, is24Hour), minute);
        }
    }

    /**
     * Format the hour for the widget.
     *
     * @param hour       hour to be formatted
     * @param is24Hour whether the hour is 24h
     * @return formatted hour
     */
    private int formatHour(int hour, boolean is24Hour) {
        // 12-hour mode: 0 shows as 12 AM, 12 stays 12 PM, 13 to 23 become 1 to 11 PM.
        if (!is24Hour) {
            if (hour < 12) {
                if (isAm == null || !isAm) {
                    contentController.setValue("weather_data_ampm", "AM");
                    isAm = true;
                }
            } else {
                if (isAm == null || isAm) {
                    contentController.setValue("weather_data_ampm", "PM");
                    isAm = false;
                }
            }
            if (hour == 0) {
                hour = 12;
            } else if (hour > 12) {
                hour -= 12;
            }
        } else {
            // 24-hour mode blanks the AM/PM label with spaces on every call; a later 12-hour call
            // sets it again.
            contentController.setValue("weather_data_ampm", "  ");
            isAm = null;
        }
        return hour;
    }

    @Override
    public void updateDate() {
        if (initialized) {
            DateInfo di;
            try {
                // A date the DateInfo helper cannot handle shows a toast and leaves the old date
                // text on screen.
                di = new DateInfo(getContext(), true);
            } catch (WeatherException2 e) {
                ToastUtils.show(getContext(), R.string.clockweather_error_DATE_OUT_OF_RANGE);
                return;
            }
            contentController.setValue("weather_data_week", di.getWeek());
            contentController.setValue("weather_data_date", dateFormat.format(di.getDate()));
            String lunarText;
            // Priority for the lunar line: festival name, then lunar date, then solar term, which
            // may itself be empty.
            if (!TextUtils.isEmpty(di.getFestival())) {
                lunarText = di.getFestival();
            } else if (!TextUtils.isEmpty(di.getLunar())) {
                lunarText = di.getLunar();
            } else {
                lunarText = di.getSolarTerm();
            }
            contentController.setValue("weather_data_lunar", lunarText);
        }
    }

    @Override
    public void updateWeather(WeatherForecast weather) {
        if (initialized) {
            // Posting defers the update to the UI message queue instead of running it inside this
            // call.
            if (deferForecast) {
                post(new ThemeForecastUpdater(this, weather));
            } else {
                showForecast(weather);
            }
        }
    }

    public static void applyForecast(IntegrateThemeView view, WeatherForecast weather) {
        view.showForecast(weather);
    }

    private void showForecast(WeatherForecast weather) {
        Date currentDate = new Date();
        // A forecast without an entry for today, or with an undated one, switches the panel to the
        // no-data message.
        DayWeather today = NightChecker.findDayWeather(weather, currentDate, 0);
        isNightTime = NightChecker.isNight(currentDate);
        if ((today == null) || (today.getDate() == null)) {
            setNodataInfo(true);
            return;
        }
        String cloudDescription = NightChecker.getWeatherDescription(getContext(), today.getImageId());
        contentController.setValue("weather_data_description", cloudDescription);
        String avgTemperature = NightChecker.getTemperatureText(today);
        // The degree suffix is only added when a temperature text exists, so an empty value never
        // shows a bare unit.
        if (!TextUtils.isEmpty(avgTemperature)) {
            avgTemperature += getResources().getString(R.string.clockweather_oc);
            contentController.setValue("weather_data_temperature", avgTemperature);
        } else {
            contentController.setValue("weather_data_temperature", "");
        }
        String picture = NightChecker.getPictureName(today.getImageId(), isNightTime);
        contentController.setValue("weather_data_picture", picture+".png");
        // The flag is cleared first and then set again if the picture for this weather code is
        // itself the no-data picture.
        clearNoDataFlag();
        if (NightChecker.isNoData(picture)) {
            noDataShown = true;
        }
    }

    @Override
    public void updateCity(City city) {
        if (initialized) {
            // A null city shows the "not set" text and forgets the previous city.
            if (city == null) {
                contentController.setValue("weather_data_city", mContext.getString(R.string.clockweather_city_not_set));
                currentCity = null;
            } else {
                contentController.setValue("weather_data_city", city.getProvince());
                currentCity = city;
            }
        }
    }

    @Override
    public void setNodataInfo(boolean showMessage) {
        // Passing false only clears the flag and leaves whatever is currently displayed.
        if (initialized) {
            if (showMessage) {
                contentController.setValue("weather_data_picture",
                        NightChecker.getNoDataPicture()+".png");
                contentController.setValue("weather_data_description",
                        mContext.getString(R.string.clockweather_error_noWeatherDataShort));
                contentController.setValue("weather_data_air_quality", "");
                contentController.setValue("weather_data_temperature", "");
            }
            noDataShown = showMessage;
        }
    }

    public void setLastCity(City city) {
        currentCity = city;
    }

    @Override
    public void setLocating() {
        if (initialized) {
            contentController.setValue("weather_data_city",
                    mContext.getString(R.string.clockweather_view_locating));
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // do nothing, refresh progress is not shown by this view
    }

    /**
     * Clear the "no data" flag.
     */
    private void clearNoDataFlag() {
        noDataShown = false;
    }

    @Override
    public void setDateError() {
        // do nothing, we do not show an error for this one
    }

    @Override
    public void setNetworkUnavailable() {
        ToastUtils.show(getContext(), R.string.clockweather_error_UPDATE_NETWORK_NOT_AVAILABLE);
    }

    @Override
    public void setCurrentContentView(IntegrateDefaultContentView view) {
        this.currentContentView = view;
    }

    public static void dispatchAction(IntegrateThemeView view, String action) {
        view.handleAction(action);
    }

    /**
     * Process custom actions.
     *
     * @param action the action to be executed
     */
    private void handleAction(String action) {
        // Action strings come from the themed layout; unknown actions are ignored.
        if ("weather_action_city_onclick".equals(action)) { // respond to onclick event on city
            onCityClick();
        } else if ("weather_action_weather_onclick".equals(action)) { // respond to onclick event on weather picture
            onWeatherClick();
        } else if ("weather_action_time_onclick".equals(action)) { // respond to onclick event on time
            ClockAppLauncher.openAlarmClock(getContext());
        } else if ("weather_action_date_onclick".equals(action)) { // respond to onclick event on date
            NightChecker.openDetails(getContext().getApplicationContext());
        }
    }

    @Override
    public void setWidgetTheme(WidgetTheme widgetTheme) {
        this.widgetTheme = widgetTheme;
        initWidget(); // reinitialize the widget with the specified theme
    }
}
