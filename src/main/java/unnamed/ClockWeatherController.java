/*
 * Drives one clock-weather view and forwards every lifecycle and data update to whichever view
 * createView built. For a dynamic skin id the view is inflated from a local layout. For any other
 * id it is a ReflectWidgetView loaded from another package. The ready flag gates all forwarding,
 * so calls made before a successful createView are dropped. Meanwhile bindWidget and updateCity
 * store the widget id and city for createView to replay. The locating flag keeps the city display
 * in its locating state until a non-null city arrives.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import net.melmeren.launcher.widget.clockweather.bean.City;
import net.melmeren.launcher.widget.clockweather.bean.WeatherForecast;

public class ClockWeatherController {
	private Context context;
	
	private ReflectWidgetView reflectView = null;
	private ClockWeatherWidget widgetView = null;
	/**
	 * Holds the requested skin id, with an empty id replaced by the default. isDynamic is judged
	 * from this value, not from the layout actually chosen.
	 */
	private String skinId = null;
	private long widgetViewId = -1;
	private City city = null;
	/**
	 * Becomes true only after createView has built a view, and is reset to false if building
	 * fails.
	 */
	private boolean ready = false;
	/**
	 * Stays true from setLocating until updateCity receives a non-null city; while it is set, city
	 * names are not pushed to the view.
	 */
	private boolean locating = false;
	
    public ClockWeatherController(Context context) {
    	this.context = context;
    }
	
	void bindWidget(long widgetViewId, City city) {
		this.widgetViewId = widgetViewId;
		this.city = city;
	}
	
	synchronized View createView(String skinId, WidgetTheme theme) throws WeatherException {
	    try {
			String tempSkinId;
			if (TextUtils.isEmpty(skinId)) tempSkinId = "clockweather_skin_id_default";
			else tempSkinId = skinId;

			// 销毁原来的view
			destroy();

			// destroy ran before this assignment, so it dispatched on the old skin id; assigning
			// first could send destroy to the wrong kind of view.
			this.skinId = tempSkinId;
			
			// 获取实际使用的皮肤id
			String actualSkinId;
			// A dynamic skin id gets the dynamic layout only when a theme is supplied. Without a
			// theme the requested id is kept and resolved to a layout below.
			if (isDynamicSkinId(tempSkinId) && null != theme) {
				actualSkinId = "clockweather_dynamic_skin";
			}
			else actualSkinId = tempSkinId;
			// 生成View
			View result;
			if (isDynamic()) {
		    	LayoutInflater inflater = LayoutInflater.from(context);
		    	
		    	String resName;
		    	if ("clockweather_skin_id_default_gray".equals(actualSkinId)) {
			    	resName = "default_widget_skin_gray";
		    	}
		    	else if ("clockweather_dynamic_skin".equals(actualSkinId)) {
			    	resName = "dynamic_widget_skin";
		    	}
		    	else resName = "default_widget_skin";

		    	// The layout id is looked up by name in this app's resources. The inflated root
		    	// must implement ClockWeatherWidget, or the cast throws and the catch clears
		    	// ready.
		    	widgetView = (ClockWeatherWidget) inflater.inflate(context.getResources().getIdentifier(resName, "layout", context.getPackageName()), null);

		    	result = (View) widgetView;
		    	
		    	widgetView.setWidgetTheme(theme);
				reflectView = null;
			}
			else {
            	// For non-dynamic skins, the skin id is passed on as the name of the package to
            	// load the view from.
            	reflectView = new ReflectWidgetView(context, actualSkinId);
            	result = reflectView.getWidgetView();
            	widgetView = null;
			}
			
			// 准备初始化view
			synchronized(this) {
				// ready is set first because initViews and each replay below return early while it
				// is false.
				ready = true;
				
				initViews();
				setWidgetViewId(widgetViewId);
				// setLastCity is skipped while locating. updateCity then shows either the locating
				// state or the stored city.
				setLastCity(city);
				updateCity(city);
			}
			
			return result;
	    } catch (Exception e) {
	    	// After a failed build the controller is not ready, so later updates are dropped
	    	// rather than forwarded.
	    	ready = false;
	    	throw e;
	    }

	}
	
	synchronized void setWidgetViewId(long widgetViewId) {
		if (isReady()) {
            if (isDynamic()) {
            	widgetView.setWidgetViewId(widgetViewId);
            }
            else reflectView.setWidgetViewId(widgetViewId);
		}
	}
	
	/**
	 * 记录widget对应城市
	 */
	synchronized void setLastCity(City city) {
		if (!isReady()) return;
		if (locating) return;
		
		if (isDynamic()) {
			widgetView.setLastCity(city);
		}
		else reflectView.setLastCity(city);
	}
	
	/**
	 * 响应点击事件
	 */
	public synchronized void onClick(View v) {
		if (!isReady()) return;
		
        if (isDynamic()) {
        	widgetView.onClick(v);
        }
        else reflectView.onClick(v);
	}
	
    synchronized void initViews() {
		if (!isReady()) return;
		
        if (isDynamic()) {
        	widgetView.initViews();
        }
        else reflectView.initViewField();
	}
	
	/**
	 * 更新时间
	 */
	synchronized void updateTime(Time now) {
		if (!isReady()) return;
		
        if (isDynamic()) {
        	widgetView.updateTime(now);
        }
        else reflectView.updateTimeView(now);
	}
	
	/**
	 * 更新日期
	 */
	synchronized void updateDate() {
		if (!isReady()) return;
		
        if (isDynamic()) {
        	widgetView.updateDate();
        }
        else reflectView.updateDateView();
	}
	
	/**
	 * 更新天气
	 */
	synchronized void updateWeather(WeatherForecast forecast) {
		if (!isReady()) return;
		
        if (isDynamic()) {
        	widgetView.updateWeather(forecast);
        }
        else reflectView.updateWeatherView(forecast);
	}
	
	/**
	 * 更新城市
	 */
	synchronized void updateCity(City city) {
		// The city is stored even when not ready, so the next createView can replay it. A null
		// city leaves locating unchanged.
		this.city = city;
		if (null != city) locating = false;
		
		if (!isReady()) return;

		// 不更新城市名称
		if (locating) {
			setLocating();
		}
		else if (isDynamic()) {
        	widgetView.updateCity(city);
        }
        else reflectView.updateCityView(city);
	}
	
	/**
	 * 更新为网络不可用状态
	 */
	synchronized void setNetworkUnavailable() {
		if (!isReady()) return;
		
        if (isDynamic()) {
        	widgetView.setNetworkUnavailable();
        }
        else reflectView.setNetworkUnavailable();
	}
	
	/**
	 * 更新为正在定位状态
	 */
	synchronized void setLocating() {
		// updateCity sets locating back to false once a city arrives.
		locating = true;
		// The flag is set before the ready check, so a later createView that replays a null city
		// still shows the locating state.
		if (!isReady()) return;
		
        // A remote view with no cached setLocating method falls back to showing a null city.
        if (isDynamic()) {
        	widgetView.setLocating();
        }
        else if (reflectView.hasLocatingMethod()) reflectView.setLocating();
        else reflectView.updateCityView(null);
	}
	
	public synchronized void setListViewOnScrollListener(AbsListView.OnScrollListener scrollListener) {
		if (!isReady()) return;
		
        if (isDynamic()) {
        	widgetView.setListViewOnScrollListener(scrollListener);
        }
        else if (null != reflectView) {
        	reflectView.setListViewOnScrollListener(scrollListener);
        }
	}
	
	/**
	 * Whether the view is dynamic follows the skin id stored by the last createView call.
	 */
	private boolean isDynamic() {
		return isDynamicSkinId(skinId);
	}
	
	private boolean isDynamicSkinId(String skinId) {
		return WeatherStorage.isDynamicSkin(skinId);
	}
	
	public String getSkinId() {
		return skinId;
	}
	
	private boolean isReady() {
		return ready;
	}
	
	/**
	 * Returns false when no view is ready; otherwise returns whatever the active view reports.
	 */
	public boolean onBackPressed() {
		if (!isReady()) return false;
		
		if (isDynamic()) {
			return widgetView.onBackPressed();
		}
		else {
			return reflectView.onBackPressed();
		}
	}
	
	/**
	 * Forwards destroy to the active view but leaves ready set; createView calls this before
	 * swapping views.
	 */
	public void destroy() {
		if (!isReady()) return;
		
		if (isDynamic()) {
			widgetView.destroy();
		}
		else {
			reflectView.destroy();
		}
	}
	
	/** The service has data ready; the stored-data path needs nothing here. */
	void onDataReady() {
	}

	public ClockWeatherWidget getWidgetView() {
		return widgetView;
	}
}
