package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import net.melmeren.launcher.widget.clockweather.bean.City;
import net.melmeren.launcher.widget.clockweather.bean.WeatherCondition;
import net.melmeren.launcher.widget.clockweather.bean.WeatherForecast;

/**
 * What the clock-weather widget asks of the bound IntegrateWeatherService.
 */
public interface WeatherServiceCallback extends IInterface {
	boolean isDataReady() throws RemoteException;

	void requestCity(City city) throws RemoteException;

	WeatherForecast getWeatherForecast(String cityCode) throws RemoteException;

	WeatherCondition getWeatherCondition(String cityCode) throws RemoteException;

	City getCityFromCache() throws RemoteException;

	String getSkin(long widgetId) throws RemoteException;

	void setSkin(long widgetId, String skinId) throws RemoteException;

	void onScreenOn() throws RemoteException;

	void onScreenOff() throws RemoteException;
}
