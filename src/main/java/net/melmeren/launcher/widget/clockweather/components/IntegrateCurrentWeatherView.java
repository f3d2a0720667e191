/*
 * The concrete clock and weather view. It draws the time, AM/PM, weekday and date, city, weather
 * icon, description and temperature. Weather content comes from the AppPreferences keys that
 * CityQueryView writes, not from the forecast argument. Every update method returns early until
 * initViews sets inflated. One onClick routes taps by view id. Retry and refreshing states go
 * through a RefreshButtonController, and helper classes reach private state through the static
 * accessors.
 */
package net.melmeren.launcher.widget.clockweather.components;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmeren.launcher.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.melmeren.launcher.widget.clockweather.IntegrateDefaultContentView;
import net.melmeren.launcher.widget.clockweather.bean.AirQuality;
import net.melmeren.launcher.widget.clockweather.bean.City;
import net.melmeren.launcher.widget.clockweather.bean.WeatherForecast;

import unnamed.AppPreferences;
import unnamed.ClockAppLauncher;
import unnamed.ToastUtils;
import unnamed.CurrentWeatherHandler;
import unnamed.DateInfo;
import unnamed.DeviceInfo;
import unnamed.LoadListener;
import unnamed.NightChecker;
import unnamed.RefreshButtonController;
import unnamed.RefreshClickListener;
import unnamed.WidgetTheme;
import unnamed.TypefaceCache;
import unnamed.WeatherException2;
import unnamed.WeatherRetryClickListener;
import unnamed.WeatherUpdateCallback;
import unnamed.WeatherViewRefreshRunnable;

public class IntegrateCurrentWeatherView extends AbsCurrentWeatherView
		implements View.OnClickListener, View.OnLongClickListener
{
	/**
	 * Found in initViews; its taps go to a WeatherRetryClickListener.
	 */
	private AbsIntegrateWeatherRefreshButton refreshButton;

	private TextView timeText;
	private TextView amPmText;
	private TextView weekText;
	private TextView dateText;
	private TextView cityText;
	private ImageView weatherIcon;
	private TextView weatherText;
	private TextView temperatureText;
	private TextView airQualityText;
	private RefreshButtonController airQualityPanel;

	private IntegrateDefaultContentView currentContentView;
	/**
	 * Formats, for example, 7 March as "03/07".
	 */
	private DateFormat dateFormat = new SimpleDateFormat("MM/dd");
	/**
	 * Recomputed on every render and used to pick the night or day icon.
	 */
	private boolean isNight = false;
	/**
	 * Read and written only through the static accessors.
	 */
	private long lastUpdateTime = 0L;
	private Handler messageHandler;
	/**
	 * The -1 sentinels make the first setTimeText call always draw; initViews calls it with 0,0 so
	 * the clock starts at "00:00".
	 */
	private int lastMinute = -1;
	/**
	 * Starts true to match the "AM" text set in initViews, so adjustHourFormat rewrites the label
	 * only when the half of the day changes.
	 */
	private boolean isAm;
	private int lastHour = -1;
	private LoadListener contentClickListener;
	private boolean inflated;
	private boolean pendingRefresh;
	
	public IntegrateCurrentWeatherView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		messageHandler = new CurrentWeatherHandler(this);
		isAm = true;
	}

	// Accessors used by the handler, listeners and runnables
	public static AbsIntegrateWeatherRefreshButton getRefreshButton(IntegrateCurrentWeatherView view) {
		return view.refreshButton;
	}

	public static void setLastUpdateTime(IntegrateCurrentWeatherView view, long time) {
		view.lastUpdateTime = time;
	}

	public static long getLastUpdateTime(IntegrateCurrentWeatherView view) {
		return view.lastUpdateTime;
	}

	public static Handler getMessageHandler(IntegrateCurrentWeatherView view) {
		return view.messageHandler;
	}

	public static void dispatchContentClick(IntegrateCurrentWeatherView view) {
		view.notifyContentClick();
	}

	public static void refreshCurrentWeather(IntegrateCurrentWeatherView view) {
		view.renderCurrentWeather();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	@Override
	public boolean onLongClick(View view) {
		// A long press on any child counts as a long press on this whole view.
		return performLongClick();
	}
	
	@Override
	public void onClick(View view) {
		try {
			int id = view.getId();
			// Branch order matters. A weather-text tap goes to the listener's onLoadEnd only if a
			// listener is set; otherwise it falls through to the date branch and opens details.
			if (id == R.id.clockWeather_time || id == R.id.clockWeather_ampm) {
				ClockAppLauncher.openAlarmClock(getContext());
			} else if (id == R.id.clockWeather_weatherText && contentClickListener != null) {
				// The weather tapped, as on the themed skin: its forecast panel shows.
				contentClickListener.onLoadEnd();
			} else if (id == R.id.clockWeather_dateText || id == R.id.clockWeather_weekText
					|| id == R.id.clockWeather_weatherText) {
				NightChecker.openDetails(getContext().getApplicationContext());
			} else if (id == R.id.clockWeather_city) {
				notifyContentClick();
			} else if (id == R.id.clockWeather_temperatureInfo || id == R.id.clockWeather_weatherInfo) {
				// When a city and temperature are saved, tapping the temperature or icon flips
				// "corf" between 0 and 1. onSettingsChanged then re-renders so the temperature is
				// formatted under the new setting.
				if (!TextUtils.isEmpty(AppPreferences.getString3("code", ""))) {
					String str = AppPreferences.getString3("temperature", "");
					if (!TextUtils.isEmpty(str)) {
						AppPreferences.putInt("corf", AppPreferences.getInt3("corf", 0) == 0 ? 1 : 0);
						AppPreferences.formatTemperature(str);
						onSettingsChanged("");
					}
				}
			} else if (id == R.id.clockWeather_airQuality) {
				// While the panel reports refreshing, the tap goes to it; otherwise the listener's
				// onLoadEnd is called.
				if ((this.airQualityPanel != null) && (this.airQualityPanel.isRefreshing())) {
					this.airQualityPanel.onClick(view);
				} else if (this.contentClickListener != null) {
					contentClickListener.onLoadEnd();
				}
			}
		} catch (Exception ex) {
			// Any exception from a click is logged here and does not propagate to the view system.
			Log.e("WeatherWidget.IntegrateCurrentWeatherView", "process onclick event", ex);
		}
	}

	/**
	 * Reached by a city tap and by dispatchContentClick; does nothing without a listener.
	 */
	private void notifyContentClick() {
		if (this.contentClickListener != null)
			this.contentClickListener.onLoadStart();
	}

	@Override
	public void setOnContentClickListener(LoadListener listener) {
		this.contentClickListener = listener;
	}

	private String padTwoDigits(int value) {
		// Pads to two digits: 7 gives "07" and 12 gives "12".
		return value < 10 ? "0" + value : String.valueOf(value);
	}

	private void setTimeText(int hour, int minute) {
		// Text is redrawn only when the hour or minute changes, so repeated ticks within a minute
		// cost nothing.
		if ((this.lastHour != hour) || (this.lastMinute != minute)) {
			this.lastHour = hour;
			this.lastMinute = minute;

			String str1 = padTwoDigits(hour);
			String str2 = padTwoDigits(minute);
			timeText.setText(getContext().getResources().getString(
					R.string.clockweather_time_3_0, new Object[] { str1, str2 }));
		}
	}

	private void initViews() {
		Typeface typeFace = TypefaceCache.getTypeface(
				getContext(), getFontPath());
		this.amPmText = (TextView) findViewById(R.id.clockWeather_ampm);
		amPmText.setText("AM");
		this.timeText = (TextView) findViewById(R.id.clockWeather_time);
		this.timeText.setTypeface(typeFace);
		setTimeText(0, 0);
		// A software layer is used only when DeviceInfo asks for it and the API level is 14 or
		// higher.
		if ((DeviceInfo.needsSoftwareLayer()) && (Build.VERSION.SDK_INT >= 14))
			timeText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		weekText = (TextView) findViewById(R.id.clockWeather_weekText);
		dateText = (TextView) findViewById(R.id.clockWeather_dateText);

		this.weatherIcon = ((ImageView) findViewById(R.id.clockWeather_weatherInfo));
		this.weatherText = ((TextView) findViewById(R.id.clockWeather_weatherText));
		this.temperatureText = ((TextView) findViewById(R.id.clockWeather_temperatureInfo));
		this.airQualityText = ((TextView) findViewById(R.id.clockWeather_airQuality));
		this.airQualityText.setText("");
		// 8 is GONE. The air quality text starts hidden, and updateAirQuality keeps it blank and
		// hidden.
		airQualityText.setVisibility(8);
		this.cityText = ((TextView) findViewById(R.id.clockWeather_city));
		initAirQualityPanel();

		timeText.setOnClickListener(this);
		amPmText.setOnClickListener(this);
		timeText.setOnLongClickListener(this);
		amPmText.setOnLongClickListener(this);
		weekText.setOnClickListener(this);
		weekText.setOnLongClickListener(this);
		dateText.setOnClickListener(this);
		dateText.setOnLongClickListener(this);
		cityText.setOnClickListener(this);
		cityText.setOnLongClickListener(this);
		weatherIcon.setOnClickListener(this);
		weatherIcon.setOnLongClickListener(this);
		weatherText.setOnClickListener(this);
		weatherText.setOnLongClickListener(this);
		temperatureText.setOnClickListener(this);
		temperatureText.setOnLongClickListener(this);
		airQualityText.setOnClickListener(this);
		airQualityText.setOnLongClickListener(this);
		refreshButton = (AbsIntegrateWeatherRefreshButton) findViewById(R.id.clockWeather_refresh);
		refreshButton
				.setOnClickListener(new WeatherRetryClickListener(this));
		// Set only after every child is bound and wired, so update calls arriving earlier are
		// no-ops.
		inflated = true;
	}

	private void initAirQualityPanel() {
		airQualityPanel = new RefreshButtonController(this);
		this.airQualityPanel
				.setCallback(new WeatherUpdateCallback(this));
		airQualityPanel.setOnRefreshClickListener(new RefreshClickListener(this));
	}

	@Override
	public void updateTime(Time time) {
		if (!inflated)
			return;

		int hour = time.hour;
		int minute = time.minute;
		// For example, 15:05 in 12-hour mode makes adjustHourFormat return 3 with a PM label, so
		// the clock shows "03:05".
		setTimeText(adjustHourFormat(hour, android.text.format.DateFormat.is24HourFormat(getContext())), minute);
	}

	/**
	 * In 12-hour mode, hour 0 maps to 12, hours 13 to 23 map to 1 to 11, and 12 stays 12 with a PM
	 * label. The label is VISIBLE (0) in 12-hour mode and INVISIBLE (4) in 24-hour mode, so it
	 * keeps its space.
	 */
	private int adjustHourFormat(int hour, boolean is24Hour) {
		if (!is24Hour) {
			amPmText.setVisibility(0);
			if (hour < 12) {
				if (!isAm) {
					amPmText.setText("AM");
					isAm = true;
				}
			} else if (isAm) {
				amPmText.setText("PM");
				isAm = false;
			}

			if (hour == 0)
				hour = 12;
			else if (hour > 12)
				hour -= 12;
		} else {
			amPmText.setVisibility(4);
		}

		return hour;
	}

	@Override
	public void updateDate() {
		if (!inflated)
			return;

		DateInfo dateInfo;
		try {
			// If DateInfo throws, a toast appears and the weekday and date keep their old text.
			dateInfo = new DateInfo(getContext(), true);
		} catch (WeatherException2 ex) {
			ToastUtils.show(getContext(),
					R.string.clockweather_error_DATE_OUT_OF_RANGE);
			return;
		}
		weekText.setText(dateInfo.getWeekday());
		dateText.setText(dateFormat.format(dateInfo.getDate()));

	}

	public void onSettingsChanged(String key) {
		// Every settings key triggers a full re-render. A null forecast is fine because rendering
		// reads only preferences.
		updateWeather((WeatherForecast) null);
	}

	@Override
	public void updateWeather(WeatherForecast forecast) {
		if (!inflated)
			return;

		// With pendingRefresh set, rendering is posted to run later through
		// WeatherViewRefreshRunnable; otherwise it runs now.
		if (pendingRefresh)
			post(new WeatherViewRefreshRunnable(this));
		else
			renderCurrentWeather();
	}

	private void renderCurrentWeather() {
		weatherIcon.setTag(null);

		isNight = NightChecker.isNight(new Date());

		// An empty "code" means no city is saved, so the no-data state is requested instead.
		if (TextUtils.isEmpty(AppPreferences.getString3("code", ""))) {
			setNodataInfo(true);
		} else {
			String cityName = AppPreferences.getString3("name", "");
			String description = AppPreferences.getString3("yahoo_desc", "");

			String temperature = AppPreferences.getString3("temperature", "");
			if (!TextUtils.isEmpty(temperature)) {
				temperature = AppPreferences.formatTemperature(temperature);
			}

			// Falls back to 2 when no type was saved. The value and isNight together choose the
			// icon name.
			int weatherType = AppPreferences.getInt3("type", 2);

			weatherText.setText(description);

			temperatureText.setText(temperature);
			temperatureText.setVisibility(0);
			cityText.setText(cityName);

			Integer iconRes = NightChecker.getIconResource(getContext(), AppPreferences
					.getWeatherIconName(weatherType, isNight));
			weatherIcon.setImageResource(iconRes);

			showWeatherIcon();
		}
	}

	private void updateAirQuality(AirQuality airQuality) {
		// Ignores its argument and always blanks and hides the text.
		airQualityText.setText("");
		airQualityText.setVisibility(8);
		
	}

	@Override
	public void updateCity(City city) {
		if (!inflated)
			return;

		renderCurrentWeather();
	}

	@Override
	public void setNodataInfo(boolean needWeatherUpdate) {
		// The placeholder is drawn only when the view is inflated, no city code is saved and the
		// caller asks for it. Otherwise nothing changes.
		if ((!inflated) || (!TextUtils.isEmpty(AppPreferences.getString3("code", "")))
				|| (!needWeatherUpdate))
			return;

		weatherIcon
				.setImageResource(R.drawable.clockweather_w_nodata_board);
		weatherText.setText(R.string.clockweather_error_noWeatherDataShort);
		updateAirQuality((AirQuality) null);
		temperatureText.setVisibility(8);
		cityText.setText(R.string.clockweather_city_not_set);

		if (airQualityPanel != null)
			airQualityPanel.showRetry(true);
	}

	public void setLastCity(City city) {
	}

	@Override
	public void setLocating() {
	}

	@Override
	public void setRefreshing(boolean refreshing) {
		if (this.airQualityPanel != null)
			this.airQualityPanel.setRefreshing(refreshing);
	}

	public String getFontPath() {
		return "fonts/HelveticaNeueLTPro-Lt.ttf";
	}

	private void showWeatherIcon() {
		// Both steps, hiding the retry and showing the icon, happen only when the panel exists.
		if (airQualityPanel != null) {
			airQualityPanel.showRetry(false);
			weatherIcon.setVisibility(0);
		}
	}

	@Override
	public void setDateError() {
		// A date error is shown only while no city is saved.
		if (TextUtils.isEmpty(AppPreferences.getString3("code", ""))) {
			if (airQualityPanel != null)
				airQualityPanel.showDateError();
		}
	}

	@Override
	public void setNetworkUnavailable() {
		// The network error appears only for manual refreshes, so a timed update that fails shows
		// no retry and no toast.
		if ((airQualityPanel != null) && (airQualityPanel.isManualRefresh())) {
			airQualityPanel.showRetry(true);
			ToastUtils.show(getContext(),
					R.string.clockweather_error_UPDATE_NETWORK_NOT_AVAILABLE);
		}

	}

	@Override
	public void setCurrentContentView(IntegrateDefaultContentView contentView) {
		currentContentView = contentView;
	}

	@Override
	public void setWidgetTheme(WidgetTheme skinInfo) {

	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Resources res = getResources();
		int maxWidth = res.getDimensionPixelSize(R.dimen.clockweather_widget_max_width);
		int minWidth = res.getDimensionPixelSize(R.dimen.clockweather_widget_min_width);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (width > maxWidth) {
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
		} else if (width < minWidth) { 
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(minWidth, MeasureSpec.EXACTLY);
		}

		int maxHeight = res.getDimensionPixelSize(R.dimen.clockweather_widget_max_height);
		int minHeight = res.getDimensionPixelSize(R.dimen.clockweather_widget_min_height);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (height > maxHeight) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
		} else if (height < minHeight) { 
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(minHeight, MeasureSpec.EXACTLY);
		}
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
