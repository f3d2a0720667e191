package unnamed;

import android.location.Location;

/**
 * Result of a one-shot location lookup.
 */
public interface LocationCallback {
	void onLocationFound(Location location);

	void onLocationFailed();
}
