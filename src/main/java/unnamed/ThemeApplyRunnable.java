/*
 * Runs ThemeApplier.doApplyTheme for a stored theme on whichever thread executes it, with no
 * wallpaper group id; applyThemeInBackground starts it on a new thread when message 108 arrives.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.melmeren.launcher.theme.model.Theme;

class ThemeApplyRunnable implements Runnable {

	private final Context context;
	private final Theme theme;
	private final Handler handler;
	private final long startTime;
	private final boolean performApply;

	ThemeApplyRunnable(Context ctx, Theme theme_, Handler theHandler, long time, boolean perfUpdate) {
		context = ctx;
		theme = theme_;
		handler = theHandler;
		startTime = time;
		performApply = perfUpdate;
	}

	@Override
	public void run() {
		ThemeApplier.doApplyTheme(context, theme, handler, startTime, performApply, null);
	}

}
