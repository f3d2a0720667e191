package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Content of every tab of a sub-tab screen: an empty view, since the pager shows the pages.
 */
public class TabContentFactory implements TabHost.TabContentFactory {
	private final Context context;

	public TabContentFactory(Context context) {
		this.context = context;
	}

	@Override
	public View createTabContent(String tag) {
		return new View(context);
	}
}
