package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melmeren.launcher.widget.taskmanager.TaskManagerView;

/**
 * Registered by a task manager widget for EXTERNAL_APPLICATIONS_AVAILABLE: a widget showing its
 * error view (its skin package was on storage that was not mounted yet) applies its skin again.
 */
public class ExternalAppsReceiver2 extends BroadcastReceiver {
    final TaskManagerView view;

    public ExternalAppsReceiver2(TaskManagerView view) {
        this.view = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("android.intent.action.EXTERNAL_APPLICATIONS_AVAILABLE".equals(intent.getAction())
                && TaskManagerView.isShowingError(view)) {
            view.applyTheme(view.getCurrentSkinName());
        }
    }
}
