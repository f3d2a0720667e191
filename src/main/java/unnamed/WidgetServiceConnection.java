/*
 * Connects the clock-weather view to its weather service. On connect it wraps the binder with
 * WeatherBinder.asInterface, stores the result on the view and switches the controller to its
 * network-unavailable state. On disconnect it clears the stored service.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import net.melmeren.launcher.widget.clockweather.IntegrateClockWeatherView;

public class WidgetServiceConnection implements ServiceConnection {
    final IntegrateClockWeatherView view;

    public WidgetServiceConnection(IntegrateClockWeatherView paramIntegrateClockWeatherView) {
        this.view = paramIntegrateClockWeatherView;
    }
    
    @Override
    public void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
    {
      try
      {
    	  IntegrateClockWeatherView.setWeatherService(view, WeatherBinder.asInterface(paramIBinder));
        // Exceptions from either step are swallowed; if this second call throws, the service stays
        // stored.
        IntegrateClockWeatherView.getController(view).setNetworkUnavailable();
        return;
      }
      catch (Exception localException)
      {
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName paramComponentName)
    {
    	IntegrateClockWeatherView.setWeatherService(view, null);
    }
}
