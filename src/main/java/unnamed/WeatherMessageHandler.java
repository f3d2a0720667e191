/*
 * Turns the loader's message codes into view updates on this handler's thread. Codes 0 to 2 redraw
 * from the loader's cached fields, and 3 rebuilds the widget's content view when the skin id
 * changed. Code 4 tells the controller that service data is ready. Cases 0 to 3 first remove
 * still-queued messages they make redundant, so a burst of requests ends in one redraw; other
 * codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import net.melmeren.launcher.widget.clockweather.IntegrateClockWeatherView;

class WeatherMessageHandler extends Handler {

    final WeatherLoader loader;

    WeatherMessageHandler(WeatherLoader loader) {
        this.loader = loader;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            // A full redraw covers what 1 and 2 would do, so those are dropped along with
            // duplicate 0s. Nothing is drawn while the widget is loading.
            removeMessages(2);
            removeMessages(1);
            removeMessages(0);
            if (!IntegrateClockWeatherView.isLoading(loader.widget)) {
                loader.showCity(loader.city);
                loader.updateView();
                loader.pushCurrentTime();
                loader.refresh(false);
            }
            break;
        case 1:
            // Redraws only the cached forecast, even while loading.
            removeMessages(1);
            loader.refresh(false);
            break;
        case 2:
            // Shows only the cached city, and skips it while the widget is loading.
            removeMessages(2);
            if (!IntegrateClockWeatherView.isLoading(loader.widget)) {
                loader.showCity(loader.city);
            }
            break;
        case 3:
            // A rebuild redraws city, date, time and weather itself, so pending 2 and 1 are
            // dropped; pending 0 messages are kept.
            removeMessages(3);
            removeMessages(2);
            removeMessages(1);
            // There is no rebuild when the skin id is null or already in use, so loading the same
            // skin twice leaves the view alone.
            if (loader.skinId == null
                || loader.skinId.equals(IntegrateClockWeatherView.getContentController(loader.widget).getSkinId())) {
                break;
            }
            // A toast shows the skin id for every skin except the default one.
            if (!loader.skinId.equals("clockweather_skin_id_default")) {
                ToastUtils.show(loader.context, loader.skinId);
            }
            try {
                // The new view is built and filled before the old views are removed. If createView
                // throws, the old views stay and the catch shows loading instead.
                View view1 = IntegrateClockWeatherView.getContentController(loader.widget).createView(loader.skinId, IntegrateClockWeatherView.getThemeOf(loader.widget));
                loader.showCity(loader.city);
                loader.updateView();
                loader.pushCurrentTime();
                loader.refresh(false);
                loader.widget.removeAllViews();
                // The stored error view reference is dropped along with the views just removed.
                IntegrateClockWeatherView.setErrorView((IntegrateClockWeatherView) loader.widget, (View) null);
                if (view1 instanceof LinearLayout) {
                    ((LinearLayout) view1).setGravity(Gravity.CENTER);
                }
                loader.widget.addView(view1);
                // Loading is hidden only after the new view is attached.
                IntegrateClockWeatherView.accessHideLoading(loader.widget);
            } catch (Exception e) {
                try {
                    // Any failure while building or attaching falls back to the loading view, and
                    // a failure there is only logged.
                    IntegrateClockWeatherView.accessShowLoading(loader.widget);
                } catch (Exception e1) {
                    Log.e("WeatherWidget.IntegrateClockWeatherView", "error when set error view", e1);
                }
            }
            break;
        case 4:
            // ServiceRefreshTask sends this when the service reports its data ready.
            IntegrateClockWeatherView.getContentController(loader.widget).onDataReady();
            break;
        }
    }
}
