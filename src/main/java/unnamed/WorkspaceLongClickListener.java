/*
 * Long-click listener that prepares the launcher and then lets the workspace handle the click; the
 * returned value tells Android whether the long click was consumed.
 */
package unnamed;

import android.view.View;

import com.melmeren.launcher.Launcher;
import com.melmeren.launcher.screens.Workspace;

public class WorkspaceLongClickListener implements View.OnLongClickListener {
    final Workspace workspace;

    public WorkspaceLongClickListener(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public boolean onLongClick(View v) {
        Launcher.prepareForLongClick();
        return Workspace.handleLongClick(workspace, v);
    }
}
