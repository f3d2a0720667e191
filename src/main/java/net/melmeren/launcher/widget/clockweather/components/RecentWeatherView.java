/*
 * Shows a panel with a city line and three forecast slots, one each for today and the next two
 * days. Each slot's weekday, weather text, temperature, icon and container sit at the same index
 * of parallel three-element arrays. bindViews fills these arrays from the inflated layout when
 * onFinishInflate runs. setCity, updateWeather and setRefreshing all read those views, so they
 * must come after inflation. The refresh and detail click objects and the handler are built with
 * this view. Static getters expose the icons, click listener and widget id to other code.
 * onMeasure clamps the panel's size between dimension resources.
 */
package net.melmeren.launcher.widget.clockweather.components;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmeren.launcher.R;

import java.util.Calendar;

import net.melmeren.launcher.widget.clockweather.IntegrateDefaultContentView;

import net.melmeren.launcher.widget.clockweather.bean.WeatherForecast;

import unnamed.DayWeather;
import unnamed.NightChecker;
import unnamed.RecentWeatherRefreshClick;
import unnamed.StringRes;
import unnamed.RecentWeatherOpenClick;
import unnamed.LocationListener2;
import unnamed.PackageUtils;
import unnamed.RecentWeatherHandler;

public class RecentWeatherView extends WidgetContentView {
    private View[] containers; // 3 containers for weather forecasts
    private TextView cityText; // city
    private TextView[] weekTexts; // 3 weeks
    private TextView[] weatherTexts; // 3 day weather
    private TextView[] temperatureTexts; // 3 temperatures
    private View backButton; // back button

    /**
     * Reused on every updateWeather call and reset to the current time there, so slot 0 is always
     * today.
     */
    private Calendar calendar; // used to calculate week

    private String cityName;// the original city name
    private String description;// the original description
    private LocationListener2 clickListener; // listener for user click on the content view of this panel
    /**
     * Stays -1 until setWidgetViewId is called; getWidgetViewId reads it.
     */
    private long widgetViewId;// the id of widget
    private ImageView[] weatherIcons;// the icons of weather
    private Handler handler;
    private IntegrateDefaultContentView currentContentView;

    /**
     * Create a new instance of this view.
     *
     * @param context The application context.
     * @param attrs   the attributes of the XML tag
     */
    public RecentWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every array has three slots, matching the three ids per kind bound in bindViews and the
        // loops bounded by 3 in updateWeather and setRefreshing.
        this.containers = new View[3];
        this.weekTexts = new TextView[3];
        this.weatherTexts = new TextView[3];
        this.temperatureTexts = new TextView[3];
        this.weatherIcons = new ImageView[3];
        this.calendar = Calendar.getInstance(); // init calendar object
        this.widgetViewId = -1;
        this.handler = new RecentWeatherHandler(this);
    }

    public static ImageView[] getWeatherIcons(RecentWeatherView view) {
        return view.weatherIcons;
    }

    public static LocationListener2 getClickListener(RecentWeatherView view) {
        return view.clickListener;
    }

    public void setOnContentClickListener(LocationListener2 clickListener) {
        this.clickListener = clickListener;
    }

    public static long getWidgetViewId(RecentWeatherView view) {
        return view.widgetViewId;
    }

    @Override
    protected void onFinishInflate() {
        // The base call comes first so the children exist before findViewById looks them up.
        super.onFinishInflate();
        // initialize all components
        bindViews();
    }

    /**
     * Bind the views to this content view.
     */
    private void bindViews() {
        // findViewById returns null for an id the inflated layout lacks, and a later setText or
        // setImageResource on that slot would then throw.
        weekTexts[0] = (TextView) findViewById(R.id.week_text1);
        weekTexts[1] = (TextView) findViewById(R.id.week_text2);
        weekTexts[2] = (TextView) findViewById(R.id.week_text3);

        weatherTexts[0] = (TextView) findViewById(R.id.weather_text1);
        weatherTexts[1] = (TextView) findViewById(R.id.weather_text2);
        weatherTexts[2] = (TextView) findViewById(R.id.weather_text3);

        temperatureTexts[0] = (TextView) findViewById(R.id.weather1);
        temperatureTexts[1] = (TextView) findViewById(R.id.weather2);
        temperatureTexts[2] = (TextView) findViewById(R.id.weather3);

        weatherIcons[0] = (ImageView) findViewById(R.id.weather_img1);
        weatherIcons[1] = (ImageView) findViewById(R.id.weather_img2);
        weatherIcons[2] = (ImageView) findViewById(R.id.weather_img3);

        containers[0] = findViewById(R.id.container1);
        containers[1] = findViewById(R.id.container2);
        containers[2] = findViewById(R.id.container3);

        backButton = findViewById(R.id.back);
        // The back and detail views must both be present, since setOnClickListener is called on
        // them without a null check.
        backButton.setOnClickListener(new RecentWeatherRefreshClick(this));
        cityText = (TextView) findViewById(R.id.city_name);
        View detailText = findViewById(R.id.detail_text);
        detailText.setOnClickListener(new RecentWeatherOpenClick(this));
        // GONE removes the detail view from layout entirely rather than just hiding it.
        if (PackageUtils.isDetailDisabled(getContext())) {// hide the detail button
            detailText.setVisibility(View.GONE);
        }
    }

    /**
     * Launch the detail page of weather.
     *
     * @param context  The application context.
     * @param id widget view id
     */
    public static final void launchDetail(Context context, long id) {
        // The widget id travels as the "viewId" extra, so callers pass the value held for this
        // panel.
        Intent intent = new Intent("net.melmeren.launcher.WEATHER.DETAIL");
        intent.putExtra("showDetailView", true);
        intent.putExtra("viewId", id);
        context.sendBroadcast(intent);
    }

    /**
     * Update the City in the display.
     */
    private void updateCityText() {
        // An empty or null city name yields empty text, and then the description is dropped too.
        // With a name and a null description, only the name shows. Html.fromHtml parses any markup
        // in the joined text.
        String cityString = "";
        if (cityName != null && !TextUtils.isEmpty(cityName)) {
            cityString += cityName;
            if (description != null) {
                cityString += description;
            }
        }
        cityText.setText(Html.fromHtml(cityString));
    }

    /**
     * Set up the city shown on the display.
     *
     * @param city name of the city to be set
     */
    public void setCity(String city) {
        this.cityName = city;
        updateCityText();
    }

    /**
     * Shows the forecast's days from today, one per container: weekday, weather text,
     * low/high temperature and icon; a day the forecast lacks shows the no-data icon.
     */
    public void updateWeather(WeatherForecast forecast) {
        // Offsets 0..2 are passed to findDayWeather relative to this instant, so a stale calendar
        // would shift every slot.
        calendar.setTimeInMillis(System.currentTimeMillis());
        for (int i = 0; i < 3; i++) {
            DayWeather day = NightChecker.findDayWeather(forecast, calendar.getTime(), i);
            // The offset added runs 0..6, with 0 for Sunday, because Calendar.DAY_OF_WEEK is 1 for
            // Sunday. For example, Saturday (7) with i = 2 gives (7+2-1)%7 = 1, which is Monday.
            weekTexts[i].setText(StringRes.clockweather_week0
                    + (calendar.get(Calendar.DAY_OF_WEEK) + i - 1) % 7);
            // INVISIBLE keeps the text's space in the layout, so the slot does not reflow when
            // data is missing.
            weatherTexts[i].setVisibility(day == null ? INVISIBLE : VISIBLE);
            // Shows low before high, for example "12/20"; a missing day gets empty text.
            temperatureTexts[i].setText(day == null ? ""
                    : day.getLowTemperature() + "/" + day.getHighTemperature());
            // For a missing day the text lookup is skipped, so the old weather text stays but is
            // hidden.
            if (day == null) {
                weatherIcons[i].setImageResource(R.drawable.clockweather_w_nodata_3_0);
                continue;
            }
            weatherTexts[i].setText(NightChecker.getWeatherDescription(getContext(), day.getImageId()));
            // Passes false for the night argument, which IntegrateThemeView fills from
            // NightChecker.isNight.
            weatherIcons[i].setImageResource(NightChecker.getIconResource(getContext(),
                    NightChecker.getPictureName(day.getImageId(), false)));
        }
    }

    /**
     * Only true has an effect: it hides all three weather texts and shows the no-data icons. False
     * leaves them that way until the next updateWeather.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            for (int i = 0; i < 3; i++) {
                weatherTexts[i].setVisibility(INVISIBLE);
                weatherIcons[i].setImageResource(R.drawable.clockweather_w_nodata_3_0);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size is clamped. If it falls outside the range, the spec is rebuilt as EXACTLY
        // at the bound and the caller's mode is dropped. For example, with a 600px maximum, an
        // offered 900 becomes EXACTLY 600. An UNSPECIFIED spec has size 0, so it becomes EXACTLY
        // at the minimum.
        int maxWidth = getResources().getDimensionPixelSize(
                R.dimen.clockweather_widget_max_width);
        int minWidth = getResources().getDimensionPixelSize(
                R.dimen.clockweather_widget_min_width);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        if (widthSize > maxWidth) {
            int widthMode = MeasureSpec.EXACTLY;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, widthMode);
        } else if (widthSize < minWidth) {
            int widthMode = MeasureSpec.EXACTLY;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(minWidth, widthMode);
        }
        // Height is clamped the same way, between its own maximum and minimum resources.
        int maxHeight = getResources().getDimensionPixelSize(
                R.dimen.clockweather_widget_max_height);
        int minHeight = getResources().getDimensionPixelSize(
                R.dimen.clockweather_widget_min_height);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightSize > maxHeight) {
            int heightMode = MeasureSpec.EXACTLY;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, heightMode);
        } else if (heightSize < minHeight) {
            int heightMode = MeasureSpec.EXACTLY;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(minHeight, heightMode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Set the id of current view in widget.
     *
     * @param id the id of current view in widget
     */
    public void setWidgetViewId(long id) {
        this.widgetViewId = id;
    }

    /**
     * Only stored; the other methods shown here do not read it.
     */
    public void setCurrentContentView(IntegrateDefaultContentView view) {
        this.currentContentView = view;
    }
}
