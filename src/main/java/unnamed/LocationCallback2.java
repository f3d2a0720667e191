/*
 * Receives a matched city, or a numeric error code when locating fails.
 */
package unnamed;

import net.melmeren.launcher.widget.clockweather.bean.City;

public abstract interface LocationCallback2 {
    public abstract void onCityFound(City city);

    public abstract void onLocationError(int errorCode);
}
