/*
 * Handler that passes what == 3 messages to IntegrateThemeView.dispatchAction with the "msg"
 * string from the message's data Bundle; it ignores every other code.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import net.melmeren.launcher.widget.clockweather.components.IntegrateThemeView;

public class ThemeMessageHandler extends Handler {
	final IntegrateThemeView view;

	public ThemeMessageHandler(IntegrateThemeView integrateThemeView) {
		view = integrateThemeView;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 3: {
			// getData() creates an empty Bundle when none was set, so a message without data
			// passes null.
			IntegrateThemeView.dispatchAction(view, msg.getData().getString("msg"));
			break;
		}
		default:
			break;
		}
	}
}
