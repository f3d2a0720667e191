package unnamed;

import android.content.Context;
import android.os.Handler;

import com.melmeren.launcher.theme.model.Theme;

/**
 * Started by ThemeApplier.startApplyOrNotify when the user is to see the apply happen: asks the
 * apply handler (a ThemeApplyHandler) to apply the theme in the background (message 108), whose
 * end the caller's handler then hears (100 applied / 101 failed).
 */
public class ApplyThread implements Runnable {
    private final Handler applyHandler;

    public ApplyThread(boolean notifyUser, Context context, Theme theme, Handler applyHandler,
            boolean sendBroadcast, Handler caller) {
        this.applyHandler = applyHandler;
    }

    @Override
    public void run() {
        applyHandler.sendEmptyMessage(108);
    }
}
