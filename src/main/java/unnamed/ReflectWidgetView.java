/*
 * Wraps a view inflated from another package's layout named widgetview and drives it purely by
 * reflection. The constructor looks up and caches each known method by name on the view's class.
 * Every public method then forwards through invokeMethod, with arguments matching those cached
 * signatures. City and weather values cross as strings built by toString, because the remote
 * methods take String parameters.
 */
package unnamed;

import android.content.Context;
import android.text.format.Time;
import android.view.View;
import android.widget.AbsListView;

import net.melmeren.launcher.widget.clockweather.bean.City;
import net.melmeren.launcher.widget.clockweather.bean.WeatherForecast;

class ReflectWidgetView extends RemotePackageHelper {
	private View widgetView;
	
	ReflectWidgetView(Context context, String packageName) throws WeatherException {
		// The package name is stored on the inherited helper before inflation, since inflateLayout
		// receives only the context and the layout name.
		this.packageName = packageName;
		
		try {
			widgetView = inflateLayout(context, "widgetview");
			// A failure during inflation or method caching is wrapped in WeatherException. A null
			// view also ends in WeatherException, with a message naming the package.
			if (null != widgetView) {
				Class<?> widgetViewClass = widgetView.getClass();
				cacheMethod(widgetViewClass, "onClick", new Class[]{View.class});
				cacheMethod(widgetViewClass, "initViewField", new Class[]{});
				cacheMethod(widgetViewClass, "adjustUI", new Class[]{boolean.class, boolean.class});
				cacheMethod(widgetViewClass, "updateTimeView", new Class[]{Time.class});
				cacheMethod(widgetViewClass, "updateDateView", new Class[]{});
				cacheMethod(widgetViewClass, "updateWeatherView", new Class[]{String.class});
				cacheMethod(widgetViewClass, "updateCityView", new Class[]{String.class});
				cacheMethod(widgetViewClass, "setNodataInfo", new Class[]{boolean.class});
				// Uses Long.class rather than long.class, so setWidgetViewId below takes a boxed
				// Long to match this signature.
				cacheMethod(widgetViewClass, "setWidgetViewId", new Class[]{Long.class});
				cacheMethod(widgetViewClass, "setLastCity", new Class[]{String.class});
				cacheMethod(widgetViewClass, "setLocating", new Class[]{});
				cacheMethod(widgetViewClass, "onBackPressed", new Class[]{});
				cacheMethod(widgetViewClass, "setDateError", new Class[]{});
				cacheMethod(widgetViewClass, "setNetworkUnavailable", new Class[]{});
				cacheMethod(widgetViewClass, "setListViewOnScrollListener", new Class[]{AbsListView.OnScrollListener.class});
				cacheMethod(widgetViewClass, "onDestroy", new Class[]{});
				return;
			}
		} catch (Exception e) {
			throw new WeatherException(e);
		}
		throw new WeatherException("can not find resource of package " + packageName);
	}
	
	public void setWidgetViewId(Long widgetViewId) {
		invokeMethod(widgetView, "setWidgetViewId", widgetViewId);
	}

	public void setLastCity(City city) {
		// A null city is passed as new Object[]{null}, so the varargs call carries one null
		// argument instead of a null argument array.
		if (null != city) invokeMethod(widgetView, "setLastCity", city.toString());
		else invokeMethod(widgetView, "setLastCity", new Object[]{null});
	}
	
	/**
	 * Returns true only if the constructor cached a setLocating method; the controller checks this
	 * before calling setLocating.
	 */
	public boolean hasLocatingMethod() {
		return methodCache.containsKey("setLocating");
	}
	
	public void setLocating() {
		invokeMethod(widgetView, "setLocating");
	}
	
	public void onClick(View v) {
		invokeMethod(widgetView, "onClick", v);
	}
	
	public void initViewField() {
		invokeMethod(widgetView, "initViewField");
	}

	public void updateTimeView(Time now) {
		invokeMethod(widgetView, "updateTimeView", now);
	}

	public void updateDateView() {
		invokeMethod(widgetView, "updateDateView");
	}

	public void updateWeatherView(WeatherForecast forecast) {
		// Any exception, such as one raised while building the weather string, is swallowed and
		// never reaches the controller.
		try {
			if (null != forecast) invokeMethod(widgetView, "updateWeatherView", forecast.getWeather().toString());
			else invokeMethod(widgetView, "updateWeatherView", new Object[]{null});
		} catch (Exception e) {
			
		}
	}

	public void updateCityView(City city) {
		if (null != city) invokeMethod(widgetView, "updateCityView", city.toString());
		else invokeMethod(widgetView, "updateCityView", new Object[]{null});
	}
	
	public boolean onBackPressed() {
		// A null result from the reflective call counts as not handled and yields false.
		Object result = invokeMethod(widgetView, "onBackPressed");
		if (null != result) return (Boolean) result;
		else return false;
	}

	public void setNetworkUnavailable() {
		invokeMethod(widgetView, "setNetworkUnavailable");
	}

	public void setListViewOnScrollListener(AbsListView.OnScrollListener scrollListener) {
		invokeMethod(widgetView, "setListViewOnScrollListener", scrollListener);
	}
	
	public void destroy() {
		invokeMethod(widgetView, "onDestroy");
	}

	public View getWidgetView() {
		return widgetView;
	}
}
