/*
 * Abstract base for a widget view that shows the clock, date, city and current weather. A host
 * pushes each kind of change into it through these methods: time, date, city, forecast, and states
 * such as locating, no network, no data or refreshing. Subclasses must implement the abstract
 * methods. The optional hooks have empty defaults, so a subclass overrides only the states it can
 * show.
 */
package net.melmeren.launcher.widget.clockweather.components;

import android.content.Context;
import android.text.format.Time;
import android.util.AttributeSet;

import net.melmeren.launcher.widget.clockweather.IntegrateDefaultContentView;
import net.melmeren.launcher.widget.clockweather.bean.City;
import net.melmeren.launcher.widget.clockweather.bean.WeatherForecast;

import unnamed.LoadListener;
import unnamed.WidgetTheme;

public abstract class AbsCurrentWeatherView
  extends WidgetContentView
{
  public AbsCurrentWeatherView(Context context)
  {
    super(context);
  }
  
  public AbsCurrentWeatherView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  public AbsCurrentWeatherView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }
  
  public abstract void setCurrentContentView(IntegrateDefaultContentView contentView);
  
  /**
   * Empty by default, so a subclass that cannot show a date error needs no override.
   */
  public void setDateError() {}
  
  public abstract void setLocating();
  
  public abstract void setNetworkUnavailable();
  
  public abstract void setNodataInfo(boolean needWeatherUpdate);
  
  public void setOnContentClickListener(LoadListener listener) {}
  
  public void setRefreshing(boolean refreshing) {}
  
  public void reset() {}
  
  public abstract void setWidgetTheme(WidgetTheme skinInfo);
  
  public abstract void updateCity(City city);
  
  public abstract void updateDate();

  /** Redraws the date (queued while the content is switching). */
  public void refresh() {
    // Rendering stays in the subclass's updateDate, so refresh needs no separate drawing logic.
    updateDate();
  }
  
  public abstract void updateTime(Time time);
  
  public abstract void updateWeather(WeatherForecast forecast);
}
