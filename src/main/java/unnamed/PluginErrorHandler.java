/*
 * Handles any message by showing the gadget error string in the plugin view's error text, if that
 * TextView exists.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.melmeren.launcher.R;
import com.melmeren.launcher.widget.PluginWidgetView;

public class PluginErrorHandler
extends Handler {
	final PluginWidgetView widgetView;

	public PluginErrorHandler(PluginWidgetView owner) {
		super();
		this.widgetView = owner;
	}

	@Override
	public void handleMessage(Message message) {
		TextView errorText;

		errorText = (TextView) widgetView.findViewById(R.id.appwidget_error_text);
		if (errorText != null) {
			errorText.setText(R.string.gadget_error_text);
		}
		// Clears the view's handler reference afterwards, even when no error text was found.
		PluginWidgetView.setHandler(widgetView, null);
	}
}
