package unnamed;

import android.os.Handler;
import android.os.Message;

import com.melmeren.launcher.screens.dockbar.DockbarHighQualitityImageView;
import com.melmeren.launcher.screens.dockbar.WorkspaceDockbar;
import com.melmeren.launcher.ui.view.HighQualitityImageView;

/**
 * Takes the counts that DialerThread and MessagingThread find off their threads: message obj is
 * the slot's view, arg1 the number of missed calls or unread messages. A slot that still holds a
 * shortcut shows the new-events marker while the count is above 0.
 */
public class DropHandler extends Handler {

    private final WorkspaceDockbar dockbar;

    public DropHandler(WorkspaceDockbar dockbar) {
        this.dockbar = dockbar;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!(msg.obj instanceof DockbarHighQualitityImageView)) {
            return;
        }
        DockbarHighQualitityImageView view = (DockbarHighQualitityImageView) msg.obj;
        // A slot emptied meanwhile is left alone.
        if (!(view.getTag() instanceof HomeShortcutInfo)) {
            return;
        }
        WorkspaceDockbar.updateHoverState(dockbar, view,
                msg.arg1 > 0 ? HighQualitityImageView.STATE_NEW_EVENTS : HighQualitityImageView.STATE_NORMAL);
    }
}
