/*
 * A FrameLayout content view that switches between a current-weather panel from its layout and two
 * panels inflated on demand: city query and a three-day forecast. A ContentTransition animates
 * each switch; while it runs, updates are queued as Runnables and replayed in order in
 * onAnimationEnd, and dispatchDraw draws the transition's bitmap instead of the children.
 * onLoadStart shows city query, onLoadEnd shows the forecast, and refresh or back returns to the
 * weather panel, after which the other panels are dropped. initViews must run before updates,
 * since most update methods use the weather panel without a null check.
 */
package net.melmeren.launcher.widget.clockweather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.melmeren.launcher.R;

import java.util.ArrayList;
import java.util.List;

import net.melmeren.launcher.widget.clockweather.bean.City;
import net.melmeren.launcher.widget.clockweather.bean.WeatherForecast;
import net.melmeren.launcher.widget.clockweather.components.AbsCurrentWeatherView;
import net.melmeren.launcher.widget.clockweather.components.CityQueryView;
import net.melmeren.launcher.widget.clockweather.components.RecentWeatherView;
import net.melmeren.launcher.widget.clockweather.components.WidgetContentView;

import unnamed.AppPreferences;
import unnamed.ClockWeatherWidget;
import unnamed.ContentTransition;
import unnamed.LoadListener;
import unnamed.LocationListener2;
import unnamed.RefreshCityTask;
import unnamed.RefreshContentTask;
import unnamed.Refreshable;
import unnamed.SetNoDataTask;
import unnamed.SetTimeTask;
import unnamed.ShowCityTask;
import unnamed.WeatherStorage;
import unnamed.WidgetTheme;

public class IntegrateDefaultContentView extends FrameLayout implements
		View.OnClickListener, View.OnLongClickListener, Animation.AnimationListener,
		ClockWeatherWidget, LoadListener, Refreshable, LocationListener2 {

	private CityQueryView cityQueryView;
	private RecentWeatherView recentWeatherView;
	private AbsCurrentWeatherView currentWeatherView;
	/**
	 * The panel now shown; compared by identity with the three panels to choose transitions and
	 * back behaviour.
	 */
	private WidgetContentView activeContent;
	/**
	 * FIFO queue of updates that arrived during a transition.
	 */
	private List<Runnable> pendingActions;
	/**
	 * Paint and filter are used only when drawing the transition bitmap in dispatchDraw.
	 */
	private Paint paint;
	private PaintFlagsDrawFilter drawFilter;
	private AbsListView.OnScrollListener scrollListener;
	private WidgetTheme widgetTheme;
	private ContentTransition transition;

	public IntegrateDefaultContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pendingActions = new ArrayList<Runnable>();
		paint = new Paint();
		drawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG);
		scrollListener = null;
		transition = new ContentTransition(this);
		transition.bind(this);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
	}

	// Static accessors used by the helper classes of this view
	public static AbsCurrentWeatherView getCurrentWeatherView(IntegrateDefaultContentView view) {
		return view.currentWeatherView;
	}

	public static CityQueryView getCityQueryView(IntegrateDefaultContentView view) {
		return view.cityQueryView;
	}

	public static void setActiveContent(IntegrateDefaultContentView view, WidgetContentView content) {
		view.activeContent = content;
	}

	public static WidgetContentView getActiveContent(IntegrateDefaultContentView view) {
		return view.activeContent;
	}

	public static ContentTransition getTransition(IntegrateDefaultContentView view) {
		return view.transition;
	}

	public static void accessApplyCity(IntegrateDefaultContentView view, City city) {
		view.applyCity(city);
	}

	@Override
	public boolean onLongClick(View view) {
		return performLongClick();
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	public void initViews() {
		// The layout must contain this view, and of this type, or the cast or the next line fails.
		currentWeatherView = (AbsCurrentWeatherView) findViewById(R.id.current_weather_view);
		currentWeatherView.setVisibility(VISIBLE);
		activeContent = currentWeatherView;
		currentWeatherView.setOnContentClickListener(this);
		currentWeatherView.setCurrentContentView(this);
		// Only the theme stored so far is passed on; setWidgetTheme only stores it, so a theme set
		// after this call does not reach the weather panel.
		currentWeatherView.setWidgetTheme(widgetTheme);
	}

	@Override
	public void updateTime(Time time) {
		// During a transition the new time is queued and applied when the animation ends;
		// otherwise it goes straight to the weather panel.
		if (transition.isRunning()) {
			Runnable notification = new SetTimeTask(this, time);
			pendingActions.add(notification);
		} else {
			currentWeatherView.updateTime(time);
		}
	}

	@Override
	public void updateDate() {
		if (transition.isRunning()) {
			Runnable notification = new RefreshContentTask(this);
			pendingActions.add(notification);
		} else {
			currentWeatherView.updateDate();
		}
	}

	@Override
	public void updateCity(City city) {
		if (transition.isRunning()) {
			Runnable notification = new ShowCityTask(this, city);
			pendingActions.add(notification);
		} else
			applyCity(city);
	}

	private void applyCity(City city) {
		currentWeatherView.updateCity(city);
	}

	/**
	 * Same queue-or-apply rule as updateTime.
	 */
	public void setNodataInfo(boolean update) {
		if (transition.isRunning()) {
			Runnable notification = new SetNoDataTask(this, update);
			pendingActions.add(notification);
		} else
			currentWeatherView.setNodataInfo(update);
	}

	@Override
	public void setWidgetViewId(long id) {

	}

	@Override
	public void setLastCity(City city) {

	}

	@Override
	public void setLocating() {
		// Not queued, so it reaches the weather panel even during a transition.
		currentWeatherView.setLocating();
	}

	@Override
	public void onLoadStart() {
		showCityQuery();
	}

	@Override
	public void onLoadEnd() {
		showRecentWeather();
	}

	@Override
	public void refresh() {
		switchContent();
	}

	private void showCityQuery() {
		// Inflated once and measured exactly to this view's current measured size, so it has a
		// size before the next layout pass.
		if (cityQueryView == null) {
			cityQueryView = (CityQueryView) inflate(mContext,
					R.layout.query_city_view, null);
			addView(cityQueryView);
			cityQueryView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
		cityQueryView.setOnContentClickListener(this);
		// Applied only if a scroll listener was set earlier.
		if (scrollListener != null)
			cityQueryView.setListViewOnScrollListener(scrollListener);
		// RefreshCityTask is posted, so it runs on a later pass of the UI thread, after this call
		// returns.
		post(new RefreshCityTask(this));
	}

	private void switchContent() {
		// Mode 1 is used when leaving city query; any other panel, such as the forecast, uses mode
		// 4.
		if (activeContent.equals(cityQueryView))
			transition.start(activeContent, currentWeatherView, 1);
		else
			transition.start(activeContent, currentWeatherView, 4);
		transition.commit();
		activeContent = currentWeatherView;
		// The weather panel is refreshed with null detail after switching back.
		if (currentWeatherView != null)
			currentWeatherView.updateWeather(null);
	}

	/**
	 * The weather was tapped: the three-day forecast panel, filled from the stored forecast, takes
	 * the weather view's place (mode 3 fades); its back button returns through refresh().
	 */
	private void showRecentWeather() {
		// Ignored during a transition or when another panel is already shown, so repeated load
		// ends do not stack panels.
		if (transition.isRunning() || activeContent != currentWeatherView)
			return;
		if (recentWeatherView == null) {
			recentWeatherView = (RecentWeatherView) inflate(mContext, R.layout.recent_weather_view, null);
			addView(recentWeatherView);
			recentWeatherView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
		recentWeatherView.setOnContentClickListener(this);
		recentWeatherView.setCurrentContentView(this);
		// The city label is read from the "name" preference, falling back to an empty string.
		recentWeatherView.setCity(AppPreferences.getString3("name", ""));
		recentWeatherView.updateWeather(WeatherStorage.loadForecast(getContext()));
		transition.start(currentWeatherView, recentWeatherView, 3);
		transition.commit();
		activeContent = recentWeatherView;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn normally unless a transition is running with a live, unrecycled
		// bitmap; then only that bitmap is drawn at the bounds' top-left.
		if ((!transition.isRunning()) || ContentTransition.getBitmap(transition) == null
				|| ContentTransition.getBitmap(transition).isRecycled())
			super.dispatchDraw(canvas);
		else {
			canvas.setDrawFilter(drawFilter);
			canvas.drawBitmap(ContentTransition.getBitmap(transition), ContentTransition.getBounds(transition).left,
					ContentTransition.getBounds(transition).top, paint);
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The count is taken once, so the queued actions run in order, and any added while they
		// run wait for the next animation end.
		for (int size = pendingActions.size(); size > 0; size--)
			pendingActions.remove(0).run();
		// Back on the weather panel, the other panels are removed and nulled so they are inflated
		// fresh next time.
		if (activeContent == currentWeatherView) {
			if (cityQueryView != null && cityQueryView.getParent() != null) {
				removeView(cityQueryView);
			}
			cityQueryView = null;
			if (recentWeatherView != null && recentWeatherView.getParent() != null)
				removeView(recentWeatherView);
			recentWeatherView = null;
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public boolean onBackPressed() {
		// Back is consumed only when no transition runs and a non-weather panel is shown; it then
		// returns to the weather panel.
		if (transition.isRunning() || isActiveWeatherView())
			return false;
		else {
			switchContent();
			return true;
		}
	}

	private boolean isActiveWeatherView() {
		// Uses a type check, unlike the identity checks on activeContent elsewhere.
		return activeContent instanceof AbsCurrentWeatherView;
	}

	public void setDateError() {
		if (currentWeatherView != null)
			currentWeatherView.setDateError();
	}

	@Override
	public void setNetworkUnavailable() {
		if (currentWeatherView != null)
			currentWeatherView.setNetworkUnavailable();
	}

	public void clear() {
		
	}

	@Override
	public void setListViewOnScrollListener(AbsListView.OnScrollListener listener) {
		// Stored here and handed to the city query panel each time it is shown.
		scrollListener = listener;
	}

	@Override
	public void setWidgetTheme(WidgetTheme theme) {
		// Only stored; it reaches the weather panel at initViews.
		widgetTheme = theme;
	}

	@Override
	public void destroy() {
		// Only the weather panel is reset; the other panels are left as they are.
		if (currentWeatherView != null)
			currentWeatherView.reset();
	}

	@Override
	public void updateWeather(WeatherForecast detail) {
		if (currentWeatherView != null)
			currentWeatherView.updateWeather(detail);
	}
}
