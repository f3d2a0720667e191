package unnamed;

import android.content.Context;
import android.os.Handler;

import com.melmeren.launcher.theme.model.Theme;

/**
 * Built and dropped by ThemeApplier.startApplyTask (messages 113/114), so the constructor starts
 * the work: the apply handler is asked to apply the theme in the background (message 108).
 */
public class ApplyTask {

    public ApplyTask(Handler caller, boolean sendBroadcast, ApplyRequest request, Context context, Theme theme,
            long startTime, boolean performApply, Handler applyHandler) {
        applyHandler.sendEmptyMessage(108);
    }
}
