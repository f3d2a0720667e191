/*
 * Routes status messages for one apply request on the looper it was built with, which is the main
 * looper in applyThemeAsync. Codes 108, 113, 114, 200 and 109 start the next ThemeApplier step.
 * 113 and 114 carry an ApplyRequest in obj, and 114 and 109 pass sendBroadcast as true. Any other
 * code is forwarded unchanged to the caller's handler.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melmeren.launcher.theme.model.Theme;

class ThemeApplyHandler extends Handler {

	private final Context context;
	private final Theme theme;
	private final Handler handler;
	private final long startTime;
	private final boolean performApply;
	private final boolean notifyUser;

	ThemeApplyHandler(Looper looper, Context ctx, Theme theme_, Handler theHandler, long time, boolean perf, boolean confirm) {
		super(looper);
		context = ctx;
		theme = theme_;
		handler = theHandler;
		startTime = time;
		performApply = perf;
		notifyUser = confirm;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 108:
			ThemeApplier.applyThemeInBackground(context, theme, handler, startTime, performApply);
			break;
		case 113:
			ThemeApplier.startApplyTask(false, context, theme, handler, this, startTime, performApply, (ApplyRequest) msg.obj);
			break;
		case 114:
			ThemeApplier.startApplyTask(true, context, theme, handler, this, startTime, performApply, (ApplyRequest) msg.obj);
			break;
		case 200:
			ThemeApplier.startApplyOrNotify(false, context, theme, handler, this, startTime, notifyUser);
			break;
		case 109:
			ThemeApplier.startApplyOrNotify(true, context, theme, handler, this, startTime, notifyUser);
			break;
		default:
			handler.obtainMessage(msg.what, msg.obj).sendToTarget();
		}
	}

}
