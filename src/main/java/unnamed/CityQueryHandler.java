/*
 * Turns message codes from the city query into feedback on a CityQueryView, on the looper of the
 * thread that creates it. Codes 3 to 7 each show one locating toast. Code 8 drives a searching
 * animation on the result label. Any other code is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.melmeren.launcher.LauncherApplication;
import com.melmeren.launcher.R;

import net.melmeren.launcher.widget.clockweather.components.CityQueryView;

public class CityQueryHandler extends Handler {
	final CityQueryView cityQueryView;

	public CityQueryHandler(CityQueryView cityQueryView) {
		this.cityQueryView = cityQueryView;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
			default:
				return;
			case 3:
				ToastUtils.show(CityQueryView.getViewContext(this.cityQueryView),
						CityQueryView.getViewContext(this.cityQueryView).getString(R.string.clockweather_locating_city_not_found));
				return;
			case 4:
				ToastUtils.show(CityQueryView.getViewContext(this.cityQueryView),
						CityQueryView.getViewContext(this.cityQueryView).getString(R.string.clockweather_locating_network_failed));
				return;
			case 5:
				ToastUtils.show(CityQueryView.getViewContext(this.cityQueryView),
						CityQueryView.getViewContext(this.cityQueryView).getString(R.string.clockweather_locating_result_parse_error));
				return;
			case 6:
				ToastUtils.show(CityQueryView.getViewContext(this.cityQueryView),
						CityQueryView.getViewContext(this.cityQueryView).getString(R.string.clockweather_locating_failed));
				return;
			case 7:
				ToastUtils.show(CityQueryView.getViewContext(this.cityQueryView),
						CityQueryView.getViewContext(this.cityQueryView).getString(R.string.clockweather_locating_timeout));
				return;
			case 8:
				// cycles 0..3 trailing dots while the search is running
				this.cityQueryView.dotCount++;
				if (this.cityQueryView.dotCount > 3) {
					this.cityQueryView.dotCount = 0;
				}

				// The label is rebuilt from the base string on each tick, so dots never pile up.
				StringBuffer sb = new StringBuffer(LauncherApplication.getContext().getString(R.string.seasons_widget_city_manage));
				for (int i = 0; i < this.cityQueryView.dotCount; ++i) {
					sb.append(".");
				}

				CityQueryView.getSearchResultLabel(this.cityQueryView).setText(sb);
				// Reschedules itself every 500 ms. The loop only ends when message 8 is removed
				// through CityQueryView.getMessageHandler, as CityLookupTask.showCity does.
				CityQueryView.getMessageHandler(this.cityQueryView).sendEmptyMessageDelayed(8, 500L);
		}
	}

}
