/*
 * Reacts to the outcome of a location query on behalf of a CityQueryView. On success it hides the
 * results and cancels the view's pending runnable. Errors are counted and reported when the count
 * reaches 2.
 */
package unnamed;

import net.melmeren.launcher.widget.clockweather.bean.City;
import net.melmeren.launcher.widget.clockweather.components.CityQueryView;

public class CityQueryCallback implements LocationCallback2
{
	final CityQueryView cityQueryView;
	
	public CityQueryCallback(CityQueryView view)
	{
		this.cityQueryView = view;
	}
	
	@Override
	public synchronized void onCityFound(City city)
	{
		CityQueryView.requestHideResults(this.cityQueryView);
		CityQueryView.getMessageHandler(this.cityQueryView).removeCallbacks(CityQueryView.getPendingRunnable(this.cityQueryView));
	}
	
	@Override
	public synchronized void onLocationError(int errorCode)
	{
		// Only the error that brings the view's query state to exactly 2 is reported. Both methods
		// are synchronized, so this read-increment-check is not interleaved with the other
		// callback on the same instance.
		CityQueryView.setQueryState(this.cityQueryView, CityQueryView.getQueryState(this.cityQueryView) + 1);
		if (CityQueryView.getQueryState(this.cityQueryView) == 2)
		{
			// Codes 4, 5 and 6 pass through as message ids. Any other code sends -1, which matches
			// no case in CityQueryHandler.
			int msgId = -1;
			switch (errorCode)
			{
			case 4:
				msgId = 4;
				break;
			case 5:
				msgId = 5;
				break;
			case 6:
				msgId = 6;
				break;
			default:
				break;
			}
			
			CityQueryView.requestHideResults(this.cityQueryView);
			CityQueryView.getMessageHandler(this.cityQueryView).sendEmptyMessage(msgId);			
			CityQueryView.getMessageHandler(this.cityQueryView).removeCallbacks(CityQueryView.getPendingRunnable(this.cityQueryView));
		}
	}
}
