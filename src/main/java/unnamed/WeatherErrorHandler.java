/*
 * Handles message 1 by putting the widget's error text into its error view, but only while the
 * widget is loading and has an error view. Every message, including 1, then also goes to the base
 * Handler.handleMessage.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.melmeren.launcher.R;

import net.melmeren.launcher.widget.clockweather.IntegrateClockWeatherView;

public class WeatherErrorHandler extends Handler {

    final IntegrateClockWeatherView widget;

    public WeatherErrorHandler(IntegrateClockWeatherView widget) {
        this.widget = widget;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            if (IntegrateClockWeatherView.isLoading(widget)
                    && IntegrateClockWeatherView.getErrorView(widget) != null) {
                TextView error = (TextView) IntegrateClockWeatherView.getErrorView(widget).findViewById(
                        R.id.appwidget_error_text);
                error.setText(R.string.widget_error_text);
            }
            break;
        }
        super.handleMessage(msg);
    }
}
