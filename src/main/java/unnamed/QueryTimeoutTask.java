/*
 * A Runnable that, when run, asks the CityQueryView to hide its results; it holds no other state.
 */
package unnamed;

import net.melmeren.launcher.widget.clockweather.components.CityQueryView;

public class QueryTimeoutTask implements Runnable
{
	final CityQueryView cityQueryView;

	public QueryTimeoutTask(CityQueryView view)
	{
		this.cityQueryView = view;
	}

	@Override
	public void run()
	{
		CityQueryView.requestHideResults(this.cityQueryView);
	}
}
