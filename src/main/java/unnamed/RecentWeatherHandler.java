/*
 * Handler that sets a RecentWeatherView's weather icons as their images arrive. A what == 1
 * message whose AppItem has both a bitmap and a label sets that bitmap on each of the view's first
 * three icons whose tag equals the label. It then clears the tag so a later message with the same
 * label leaves the icon alone.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import net.melmeren.launcher.widget.clockweather.components.RecentWeatherView;

public class RecentWeatherHandler extends Handler{
	final RecentWeatherView view;

	/**
	 * The implicit Handler() binds to the Looper of the constructing thread, so this must be built
	 * on a thread that has one.
	 */
	public RecentWeatherHandler(RecentWeatherView recentWeatherView) {
		view = recentWeatherView;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1 && msg.obj != null
				&& msg.obj instanceof AppItem) {

			AppItem loadedEntry = (AppItem) msg.obj;
			if (loadedEntry.bitmap != null && loadedEntry.label != null) {
				// Assumes getWeatherIcons returns at least three views; an icon with a null tag
				// never matches.
				for (int i = 0; i < 3; i++) {
					if (loadedEntry.label.equals(RecentWeatherView.getWeatherIcons(view)[i]
							.getTag())) {
						RecentWeatherView.getWeatherIcons(view)[i]
								.setImageBitmap(loadedEntry.bitmap);
						RecentWeatherView.getWeatherIcons(view)[i].setTag(null);
					}
				}
			}
		}
		super.handleMessage(msg);
	}
}
