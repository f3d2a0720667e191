package unnamed;

import android.location.Location;
import android.widget.Toast;

/**
 * Stores a single location fix as variables 17 and 18 and retries once on failure.
 */
class LocationTrigger
    implements LocationCallback
{
	final DeviceController owner;

    LocationTrigger(DeviceController devicecontroller, LocationFinder locationfinder)
    {
        owner = devicecontroller;
        finder = locationfinder;
        // Starts at 1 so the first failure brings it to 2 and triggers the single retry.
        failureCount = 1;
    }

    private final LocationFinder finder;
    private int failureCount;
	
    @Override
    public void onLocationFound(Location location)
    {
        Logger.logDebug("location-trigger", "single latitude:" + location.getLatitude() + " longitude:" + location.getLongitude());
        // Degrees are scaled by one million; 31.5 becomes 31500000.
        ParameterContainer.setVariable(17, location.getLatitude() * 1000000D);
        ParameterContainer.setVariable(18, location.getLongitude() * 1000000D);
        Toast.makeText(AppContext.context, "locate success!!!", Toast.LENGTH_LONG).show();
    }
    
    @Override
    public void onLocationFailed()
    {
        Logger.logDebug("location-trigger", "single location failed!!! time:" + failureCount);
        failureCount++;
        // retry once before reporting the failure
        if(failureCount == 2)
        {
            // Only the second count retries; any later failure reports to the user.
            finder.start(this);
        } else
        {
            Toast.makeText(AppContext.context, "locate failed!!!", Toast.LENGTH_LONG).show();
        }
    }
}
