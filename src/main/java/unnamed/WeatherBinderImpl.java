package unnamed;

import android.content.Context;

import net.melmeren.launcher.widget.clockweather.IntegrateWeatherService;
import net.melmeren.launcher.widget.clockweather.bean.City;
import net.melmeren.launcher.widget.clockweather.bean.WeatherCondition;
import net.melmeren.launcher.widget.clockweather.bean.WeatherForecast;

/**
 * Answers the widget from the weather store; a new city goes to the service to load.
 */
public class WeatherBinderImpl extends WeatherBinder {
	private final IntegrateWeatherService service;

	public WeatherBinderImpl(IntegrateWeatherService service) {
		this.service = service;
	}

	private Context context() {
		return IntegrateWeatherService.getAppContext(service);
	}

	private City cityOf(String cityCode) {
		City city = WeatherStorage.getCity(context());
		return city != null && cityCode != null && cityCode.equals(city.getCityCode()) ? city : null;
	}

	@Override
	public boolean isDataReady() {
		return !IntegrateWeatherService.isRefreshing(service);
	}

	@Override
	public void requestCity(City city) {
		IntegrateWeatherService.accessLoadCity(service, city);
	}

	@Override
	public WeatherForecast getWeatherForecast(String cityCode) {
		WeatherCondition condition = getWeatherCondition(cityCode);
		return condition == null ? null : condition.toWeatherForecast(false);
	}

	@Override
	public WeatherCondition getWeatherCondition(String cityCode) {
		return WeatherStorage.getCondition(context(), cityOf(cityCode));
	}

	@Override
	public City getCityFromCache() {
		return WeatherStorage.getCity(context());
	}

	@Override
	public String getSkin(long widgetId) {
		return WeatherStorage.loadSkinId(context(), widgetId);
	}

	@Override
	public void setSkin(long widgetId, String skinId) {
		WeatherStorage.saveSkinId(context(), widgetId, skinId);
	}

	@Override
	public void onScreenOn() {
	}

	@Override
	public void onScreenOff() {
	}
}
