/*
 * Defines the contract that a locally inflated clock-weather view must meet when the controller
 * uses a dynamic skin. Its methods mirror the ones invoked by name on remotely loaded views.
 */
package unnamed;

import android.text.format.Time;
import android.view.View;
import android.widget.AbsListView;

import net.melmeren.launcher.widget.clockweather.bean.City;
import net.melmeren.launcher.widget.clockweather.bean.WeatherForecast;

public interface ClockWeatherWidget {
	/**
	 * 响应点击事件
	 */
	void onClick(View v);

    void initViews();

	/**
	 * 更新时间
	 */
	void updateTime(Time now);

	/**
	 * 更新日期
	 */
	void updateDate();

	/**
	 * 处理返回事件
	 */
	boolean onBackPressed();

	/**
	 * 更新天气
	 */
	void updateWeather(WeatherForecast forecast);

	/**
	 * 更新城市
	 */
	void updateCity(City city);

	/**
	 * 更新为网络不可用状态
	 */
	void setNetworkUnavailable();

	/**
	 * 更新为正在定位状态
	 */
	void setLocating();

	void setListViewOnScrollListener(AbsListView.OnScrollListener scrollListener);

	/**
	 * 记录widget对应城市
	 */
	void setLastCity(City city);

	void setWidgetViewId(long widgetViewId);

	/**
	 * Called right after inflation; the theme passed in may be null when no theme was supplied.
	 */
	void setWidgetTheme(WidgetTheme theme);

	void destroy();
}
