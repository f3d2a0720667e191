package unnamed;

import android.os.Handler;
import android.os.Message;

import com.melmeren.launcher.Launcher;
import com.melmeren.launcher.R;
import com.melmeren.launcher.screens.dockbar.DockbarHighQualitityImageView;
import com.melmeren.launcher.screens.dockbar.WorkspaceDockbar;
import com.melmeren.launcher.ui.view.HighQualitityImageView;

/**
 * Press and hover timers of the dock's four slots. For slot i: message i clears the press look,
 * i + 4 gives a filled slot the press look, i + 8 outlines a pressed empty slot, and i + 12 opens
 * the dock folder that a drag has hovered over long enough.
 */
public class HoverHandler extends Handler {

    private final WorkspaceDockbar dockbar;

    public HoverHandler(WorkspaceDockbar dockbar) {
        this.dockbar = dockbar;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what < 0 || msg.what >= 16) {
            return;
        }
        int index = msg.what % 4;
        DockbarHighQualitityImageView view = WorkspaceDockbar.getHotseatViews(dockbar)[index];
        if (view == null) {
            return;
        }
        switch (msg.what / 4) {
        case 0:
            WorkspaceDockbar.updateHoverState(dockbar, view, HighQualitityImageView.STATE_NORMAL);
            break;
        case 1:
            WorkspaceDockbar.updateHoverState(dockbar, view, HighQualitityImageView.STATE_PRESSED);
            break;
        case 2:
            view.setBackgroundResource(R.drawable.dotted_application_background);
            break;
        case 3:
            WorkspaceDockbar.stopAnimationFor(dockbar, index);
            Object tag = view.getTag();
            Launcher launcher = WorkspaceDockbar.getLauncher(dockbar);
            if (tag instanceof FolderCallbacks && launcher != null) {
                launcher.openFolder((FolderCallbacks) tag, 1);
            }
            break;
        }
    }
}
