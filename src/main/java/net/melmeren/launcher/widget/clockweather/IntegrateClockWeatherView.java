/*
 * A 4x2 launcher widget showing clock and weather content through ClockWeatherController, with
 * data supplied by a bound IntegrateWeatherService and loaded through a WeatherLoader. init
 * creates the handler, refreshes the city view for local cities and binds the service. onResume
 * either binds the service or reloads through the loader and listens for time and weather
 * broadcasts; onPause and onRemoved stop listening. showLoading and hideLoading switch a loading
 * mode that shows an error/loading view, swaps the time receiver for an external-apps receiver and
 * posts a delayed handler message, so init must run before either. Helper classes reach private
 * state through the static accessors.
 */
package net.melmeren.launcher.widget.clockweather;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.RemoteException;
import android.text.format.Time;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.melmeren.launcher.LauncherApplication;
import com.melmeren.launcher.R;
import com.melmeren.launcher.widget.WidgetView;

import unnamed.ClockWeatherController;
import unnamed.ClockWeatherWidget;
import unnamed.ToastUtils;
import unnamed.ExternalAppsReceiver;
import unnamed.NightChecker;
import unnamed.WidgetInfos;
import unnamed.WeatherErrorHandler;
import unnamed.WeatherLoader;
import unnamed.WeatherServiceCallback;
import unnamed.WeatherTimeReceiver;
import unnamed.WidgetServiceConnection;
import unnamed.WidgetTheme;
import unnamed.WidgetViewInfo;

public class IntegrateClockWeatherView extends WidgetView implements View.OnClickListener,
		View.OnLongClickListener {

	/**
	 * Static, so one value is shared by every instance; it is changed only through
	 * setDefaultEnabled.
	 */
	private static boolean sDefaultEnabled = true;

	private BroadcastReceiver timeReceiver;
	private IntentFilter timeFilter;
	private WeatherServiceCallback weatherService;
	private BroadcastReceiver externalReceiver;
	private IntentFilter externalFilter;
	private WidgetTheme widgetTheme;
	/**
	 * Holds the last result of NightChecker.isNight, so toggleNightMode can report a change.
	 */
	protected boolean nightMode = false;
	protected boolean ready = false;
	private View errorView = null;
	/**
	 * True from showLoading until hideLoading; while set, registerTimeReceiver does nothing,
	 * clicks are dropped and onResume skips refreshAll.
	 */
	private boolean loading = false;
	/**
	 * Taken once at construction; bindWeatherService and inflateErrorView use it.
	 */
	private Context context = getContext();
	private boolean added = false;
	private WeatherLoader controller = null;
	/**
	 * Set only at the end of init; applyTheme reloads content only after that.
	 */
	private boolean initialized = false;
	private ServiceConnection serviceConnection = new WidgetServiceConnection(
			this);
	/**
	 * Null until init runs initContent; showLoading and hideLoading use it without a null check.
	 */
	private Handler handler = null;
	private ClockWeatherController contentController;
	
	/**
	 * Built once when the class loads, so LauncherApplication.getInstance() must already exist
	 * then; the package name and suffix are joined with no separator.
	 */
	public static final String REFRESH_ACTION = new StringBuilder(
			String.valueOf(LauncherApplication.getInstance().getPackageName())).append(
			"refresh_widghtview").toString();


	/**
	 * Both the loader and the content controller get the activity, and child views are centered.
	 */
	public IntegrateClockWeatherView(Activity activity) {
		super(activity, null, true);
		controller = new WeatherLoader(this, activity);
		contentController = new ClockWeatherController(activity);
		setGravity(Gravity.CENTER);
	}

	// Static accessors used by the helper classes of this widget
	public static long getWidgetIdOf(IntegrateClockWeatherView view) {
		return view.widgetId;
	}

	public static ClockWeatherController getContentController(IntegrateClockWeatherView view) {
		return view.contentController;
	}

	public static void setErrorView(IntegrateClockWeatherView view, View errorView) {
		view.errorView = errorView;
	}

	public static View getErrorView(IntegrateClockWeatherView view) {
		return view.errorView;
	}

	public static void setWeatherService(IntegrateClockWeatherView view, WeatherServiceCallback weatherService) {
		view.weatherService = weatherService;
	}

	public static WeatherServiceCallback getWeatherService(IntegrateClockWeatherView view) {
		return view.weatherService;
	}

	public static boolean isLoading(IntegrateClockWeatherView view) {
		return view.loading;
	}

	public static Context getViewContext(IntegrateClockWeatherView view) {
		return view.context;
	}

	public static void setAdded(IntegrateClockWeatherView view, boolean added) {
		view.added = added;
	}

	public static boolean isAdded(IntegrateClockWeatherView view) {
		return view.added;
	}

	public static WeatherLoader getController(IntegrateClockWeatherView view) {
		return view.controller;
	}

	public static ServiceConnection getServiceConnection(IntegrateClockWeatherView view) {
		return view.serviceConnection;
	}

	public static void accessRegisterTimeReceiver(IntegrateClockWeatherView view) {
		view.registerTimeReceiver();
	}

	public static boolean accessToggleNightMode(IntegrateClockWeatherView view, Time time) {
		return view.toggleNightMode(time);
	}

	public static boolean accessIsMidnight(IntegrateClockWeatherView view, Time time) {
		return view.isMidnight(time);
	}

	public static void accessShowLoading(IntegrateClockWeatherView view) {
		view.showLoading();
	}

	public static void accessHideLoading(IntegrateClockWeatherView view) {
		view.hideLoading();
	}

	public static boolean accessIsLoadingNow(IntegrateClockWeatherView view) {
		return view.isLoadingNow();
	}

	public static boolean accessEnsureBound(IntegrateClockWeatherView view) {
		return view.ensureBound();
	}

	public static Time accessCreateNow(IntegrateClockWeatherView view) {
		return view.createNow();
	}

	public static WidgetTheme getThemeOf(IntegrateClockWeatherView view) {
		return view.widgetTheme;
	}

	@Override
	public String getWidgetViewType() {
		return WidgetInfos.CLOCKWEATHER_4x2.getId();
	}

	@Override
	public void init(WidgetViewInfo info) {
		// Order matters: initContent creates the handler before anything else; binding starts only
		// if no service is set yet; initialized is set last, so themes applied earlier are stored
		// but do not trigger a reload.
		super.init(info);
		initContent();
		if (controller.isLocal())
			controller.updateCityView();
		if (weatherService == null) {
			bindWeatherService();
		}
		initialized = true;
	}

	@Override
	public void applyTheme(WidgetTheme theme) {
		// A theme whose specification is above 1, for example 2, is refused with a toast and the
		// current theme stays; a null theme or one with specification 1 is stored and, once
		// initialized, all content is reloaded.
		if (theme != null && 1 < theme.getSpecification().intValue())
			ToastUtils
					.show(
							getContext(),
							R.string.clockweather_apply_defaulttheme_for_unsupported_theme_specification);
		else {
			widgetTheme = theme;
			if (initialized)
				controller.loadAll();
		}
	}

	public WidgetTheme getWidgetTheme() {
		return widgetTheme;
	}

	private void registerTimeReceiver() {
		// Skipped while loading; hideLoading clears the flag before calling this so it takes
		// effect there.
		if (!isLoadingNow()) {
			// The receiver and filter are created once and reused by each later registration.
			if (timeReceiver == null) {
				timeReceiver = new WeatherTimeReceiver(this);
			}
			if (timeFilter == null) {
				timeFilter = new IntentFilter();
				timeFilter.addAction("android.intent.action.TIME_TICK");
				timeFilter.addAction("android.intent.action.TIME_SET");
				timeFilter.addAction("android.intent.action.DATE_CHANGED");
				timeFilter.addAction("android.intent.action.TIMEZONE_CHANGED");
				timeFilter
						.addAction("net.melmeren.launcher.WEATHER.WIDGETVIEW_DATA_REFRESH");
				timeFilter.addAction("net.melmeren.launcher.WEATHER.DETAIL");
				timeFilter
						.addAction("net.melmeren.launcher.SWITCH_WIDGET_CITY");
				timeFilter.addAction(REFRESH_ACTION);
				timeFilter
						.addAction("net.melmeren.launcher.WEATHER.WIDGETVIEW_NO_AVAILABLE_NETWORK");
			}
			// Any registration failure is ignored and the widget then gets no time or refresh
			// broadcasts.
			try {
				getContext().registerReceiver(timeReceiver, timeFilter);
			} catch (Exception e) {

			}
		}
	}

	private void unregisterTimeReceiver() {
		// Catches every exception, so calling this when the receiver was never registered, or is
		// still null, has no effect.
		try {
			getContext().unregisterReceiver(timeReceiver);
		} catch (Exception e) {

		}
	}

	private boolean toggleNightMode(Time time) {
		// Stores whether it is night now and tells whether that changed.
		boolean night = NightChecker.isNight(time.hour);
		// Example: nightMode false and isNight true returns true and stores true; a second call in
		// the same night hour returns false.
		boolean changed = night != nightMode;
		nightMode = night;
		return changed;
	}

	@Override
	public void onSkinRefreshed(String skinPath) {
		// Reloads only when the refreshed skin has the clock-weather skin prefix and is the one
		// the loader uses now.
		if (skinPath.startsWith("com.melmeren.launcher.clockweather.skin.")
				&& skinPath.equals(controller.getSkinId())) {
			controller.loadAll();
		}
	}

	@Override
	public void onPause() {
		// Only the time receiver is dropped; the service binding is kept.
		unregisterTimeReceiver();
	}

	@Override
	public void onResume() {
		// Without a service the call only starts binding; otherwise it rebinds through the loader,
		// refreshes city and content, and resumes time updates unless loading.
		if (weatherService == null) {
			bindWeatherService();
		} else {
			controller.bindService();
			controller.refreshCity(true);
			controller.loadAll();
			if (!isLoadingNow()) {
				controller.refreshAll(true);
				registerTimeReceiver();
			}
		}
	}

	@Override
	public void onAdded(boolean first) {
		// The added flag is set only on the first add, but binding starts on every add.
		if (first)
			added = true;
		bindWeatherService();
	}

	@Override
	public void onRemoved(boolean last) {
		// Tears down in order: stop broadcasts, release the loader, clear the default content
		// view, destroy the content controller; the last flag is not used.
		unregisterTimeReceiver();
		controller.release();
		clearDefaultContent();
		contentController.destroy();
	}

	@Override
	public void onDestroy() {
		// Destruction uses the same teardown as removal.
		onRemoved(false);
	}

	@Override
	public boolean onLongClick(View view) {
		return performLongClick();
	}

	private boolean isMidnight(Time time) {
		int hour = time.hour;
		int minute = time.minute;
		// True only at exactly 00:00; 00:01 or 23:59 give false.
		return hour == 0 && minute == 0;
	}

	@Override
	public void onClick(View view) {
		// Taps on the error view are ignored; other taps go to the content controller unless
		// loading is in progress.
		if (errorView == null || view != errorView) {
			if (isLoadingNow()) {
				return;
			} else {
				contentController.onClick(view);
			}
		}
	}

	private void showLoading() {
		// Replaces all children with the error view, inflated once and reused, and listens for
		// external apps instead of time changes.
		loading = true;
		removeAllViews();
		if (errorView == null) {
			inflateErrorView();
		}
		addView(errorView);
		unregisterTimeReceiver();
		registerExternalReceiver();
		((TextView) errorView.findViewById(R.id.appwidget_error_text))
				.setText(R.string.widget_loading_text);
		// Message 1 is posted after 15 seconds; hideLoading removes it if loading ends first.
		handler.sendEmptyMessageDelayed(1, 15000L);
	}

	private void inflateErrorView() {
		errorView = inflate(context, R.layout.widgetview_error, null);
		// Click and long-click listeners are attached only when the layout inflated and contains
		// the error text view.
		if (errorView == null
				|| (TextView) errorView
						.findViewById(R.id.appwidget_error_text) == null)
			return;
		else {
			errorView.setOnClickListener(this);
			errorView.setOnLongClickListener(this);
			return;
		}
	}

	private void hideLoading() {
		// The flag is cleared first because registerTimeReceiver does nothing while it is set; the
		// error view stays among the children.
		loading = false;
		registerTimeReceiver();
		unregisterExternalReceiver();
		handler.removeMessages(1);
	}

	private boolean isLoadingNow() {
		return loading;
	}

	@Override
	public long getWidgetId() {
		return widgetId;
	}

	@Override
	public void setListViewOnScrollListener(AbsListView.OnScrollListener listener) {
		contentController.setListViewOnScrollListener(listener);
	}

	@Override
	public void onScreenOn() {
		// Does nothing before the service is bound; a RemoteException from the service is ignored.
		if (weatherService != null) {
			try {
				weatherService.onScreenOn();
			} catch (RemoteException e) {

			}
		}
	}

	@Override
	public void onScreenOff() {
		if (weatherService != null) {
			try {
				weatherService.onScreenOff();
			} catch (RemoteException e) {

			}
		}
	}

	/**
	 * Returns true only when a service is already set; otherwise it starts binding, which
	 * completes later, and returns false.
	 */
	private boolean ensureBound() {
		if (weatherService == null) {
			bindWeatherService();
			return false;
		} else {
			return true;
		}
	}

	private void bindWeatherService() {
		Intent intent = new Intent(getContext(), IntegrateWeatherService.class);
		// BIND_AUTO_CREATE starts the service if it is not running yet.
		context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	private void clearDefaultContent() {
		ClockWeatherWidget contentView = contentController
				.getWidgetView();
		// Only the default content view gets cleared; other content views are left as they are.
		if (contentView != null
				&& contentView instanceof IntegrateDefaultContentView)
			((IntegrateDefaultContentView) contentView).clear();
	}

	private Time createNow() {
		Time now = new Time();
		// setToNow fills the fields with the current time in the Time's default time zone.
		now.setToNow();
		return now;
	}

	public static void setDefaultEnabled(boolean defaultEnabled) {
		sDefaultEnabled = defaultEnabled;
	}

	public static boolean isDefaultEnabled() {
		return sDefaultEnabled;
	}

	@Override
	public void onCloseSystemDialogs() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public String getLabel() {
		return getContext().getString(R.string.clockweather_integrate_name);
	}

	@Override
	public boolean onBackPressed() {
		// The content controller handles back first when present.
		if (contentController != null)
			return contentController.onBackPressed();
		else
			return super.onBackPressed();
	}

	@Override
	public int getSpanX() {
		// The widget spans 4 columns and 2 rows, matching the 4x2 type id.
		return 4;
	}

	@Override
	public int getSpanY() {
		return 2;
	}

	@Override
	public Intent getChangeSkinIntent() {
		// Null means this widget offers no skin-change screen.
		return null;
	}

	private void initContent() {
		// The loader's handler is set up on every init, but the error handler is created only
		// once.
		controller.initHandler();
		if (handler == null) {
			handler = new WeatherErrorHandler(this);
		}
	}

	private void registerExternalReceiver() {
		// Receiver and filter are created once; only EXTERNAL_APPLICATIONS_AVAILABLE is listened
		// for, and registration failures are ignored.
		if (externalReceiver == null)
			externalReceiver = new ExternalAppsReceiver(this);
		if (externalFilter == null) {
			externalFilter = new IntentFilter();
			externalFilter
					.addAction("android.intent.action.EXTERNAL_APPLICATIONS_AVAILABLE");
		}
		try {
			getContext().registerReceiver(externalReceiver, externalFilter);
		} catch (Exception e) {

		}
	}

	private void unregisterExternalReceiver() {
		// Like unregisterTimeReceiver, any failure, including an unregistered or null receiver, is
		// ignored.
		try {
			getContext().unregisterReceiver(externalReceiver);
		} catch (Exception e) {

		}
	}
}
