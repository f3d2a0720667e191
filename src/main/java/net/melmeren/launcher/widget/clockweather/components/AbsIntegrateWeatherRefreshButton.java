/*
 * An ImageView that spins while weather is being fetched for its city. refresh goes through
 * refreshCity, where setRotating(true) acts as a guard. Only when it reports a change is the
 * listener told and a realtime weather task started. The static accessors let helper classes, such
 * as the animation listener and the task callbacks, read and change the rotating flag, start time
 * and pending list, and start the condition task.
 */
package net.melmeren.launcher.widget.clockweather.components;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.melmeren.launcher.widget.clockweather.bean.City;

import unnamed.AnimResIds;
import unnamed.ConditionCallback;
import unnamed.DrawableRes;
import unnamed.RealtimeCallback;
import unnamed.RealtimeWeatherUpdateTask;
import unnamed.RefreshAnimationListener;
import unnamed.WeatherUpdateListener;
import unnamed.WeatherUpdateTask;

public class AbsIntegrateWeatherRefreshButton extends ImageView
{
  /**
   * Loaded once by the constructor and reused by startAnimation each time rotating turns on.
   */
  private Animation animation;
  private City city;
  private WeatherUpdateListener callback;
  /**
   * Shared out through getPendingRunnables; this class neither adds to nor runs the list itself.
   */
  private List<Runnable> pendingRunnables = new ArrayList<>();
  private long rotateStartTime;
  private boolean rotating;
  /**
   * Passed to onUpdateStarted of the listener when a refresh begins; stays true unless
   * setNeedToastInfo changes it.
   */
  private boolean needToastInfo = true;
  private boolean manualRefresh;
  private WeatherUpdateTask weatherTask;
  
  public AbsIntegrateWeatherRefreshButton(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initialize();
  }
  
  // Accessors used by the animation listener and the update callbacks
  public static WeatherUpdateListener getCallback(AbsIntegrateWeatherRefreshButton button)
  {
    return button.callback;
  }
  
  public static void setRotatingState(AbsIntegrateWeatherRefreshButton button, boolean rotating)
  {
    button.rotating = rotating;
  }
  
  public static boolean isRotatingState(AbsIntegrateWeatherRefreshButton button)
  {
    return button.rotating;
  }
  
  public static List getPendingRunnables(AbsIntegrateWeatherRefreshButton button)
  {
    return button.pendingRunnables;
  }
  
  public static void setRotateStartTime(AbsIntegrateWeatherRefreshButton button, long time)
  {
    button.rotateStartTime = time;
  }
  
  public static void startWeatherTask(AbsIntegrateWeatherRefreshButton button, City city)
  {
    button.fetchWeatherTask(city);
  }
  
  private void initRotate()
  {
    Log.d("WeatherWidget.WeatherRefreshButton", "initRotate getContext = " + getContext().getPackageName() + " R.anim.weather_widget_refresh_rotate = " + AnimResIds.weather_widget_refresh_rotate);
    animation = AnimationUtils.loadAnimation(getContext(), AnimResIds.weather_widget_refresh_rotate);
    LinearInterpolator linearinterpolator = new LinearInterpolator();
    animation.setInterpolator(linearinterpolator);
    // -1 is Animation.INFINITE and 1 is Animation.RESTART, so the rotation loops from the start
    // until cleared. fillAfter keeps the last frame in place.
    animation.setRepeatCount(-1);
    animation.setRepeatMode(1);
    animation.setFillAfter(true);
    animation.setAnimationListener(new RefreshAnimationListener(this));
  }
  
  public void refresh()
  {
    refreshCity(city);
  }
  
  private void refreshCity(City city)
  {
    // setRotating returns false when the button is already spinning, so a repeated call during a
    // fetch starts nothing.
    boolean bool = setRotating(true);
    if (bool)
    {
      if (callback != null) {
        callback.onUpdateStarted(needToastInfo);
      }
      // Uses whatever city was passed, which for refresh is the one stored by setCity and may be
      // null.
      fetchWeather(city);
    }
  }
  
  public void setCity(City city)
  {
    this.city = city;
  }
  
  /**
   * A weather update begins: the button spins; manual tells a tap on it from a timed update.
   */
  public void onUpdateStarted(boolean manual)
  {
    this.manualRefresh = manual;
    // Unlike refreshCity, this records the flag and spins but starts no fetch.
    setRotating(true);
  }

  public boolean isManualRefresh()
  {
    return manualRefresh;
  }

  public City getCity()
  {
    return city;
  }
  
  /**
   * Returns true only when the flag actually changes. Turning it off clears only the flag; the
   * running animation stays until reset calls clearAnimation.
   */
  public boolean setRotating(boolean rotating)
  {
    boolean bool;
    if (this.rotating == rotating) {
      bool = false;
    }
    else
    {
      this.rotating = rotating;
      if (this.rotating) {
        startAnimation(animation);
      }
      bool = true;
    }
    return bool;
  }
  
  public void reset()
  {
    clearAnimation();
    setImageResource(DrawableRes.clockweather_refresh);
  }
  
  public boolean isRotating()
  {
    return rotating;
  }
  
  private void initialize()
  {
    initRotate();
  }
  
  public void setCallback(WeatherUpdateListener callback)
  {
    this.callback = callback;
  }
  
  public void setNeedToastInfo(boolean need)
  {
    needToastInfo = need;
  }
  
  private void fetchWeather(City city)
  {
    RealtimeCallback realtimeCallback = new RealtimeCallback(this, city);
    // Only the realtime task starts here. The condition task in fetchWeatherTask is started solely
    // through the static startWeatherTask.
    RealtimeWeatherUpdateTask realTimeTask = new RealtimeWeatherUpdateTask(getContext(), city, false, realtimeCallback);
    realTimeTask.execute(new String[0]);
  }
  
  private void fetchWeatherTask(City city)
  {
    ConditionCallback conditionCallback = new ConditionCallback(this, city);
    // Kept in a field, whereas the realtime task is held only in a local variable.
    weatherTask = new WeatherUpdateTask(getContext(), city, false, conditionCallback);
    weatherTask.execute(new String[0]);
  }
}
