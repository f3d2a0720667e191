/*
 * Dismisses the workspace prompt, then calls insertPendingScreen with true.
 */
package unnamed;

import android.view.View;

import com.melmeren.launcher.screens.Workspace;

public class WorkspaceEnableClickListener implements View.OnClickListener {
    final Workspace workspace;

    public WorkspaceEnableClickListener(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public void onClick(View v) {
        Workspace.dismissPrompt(workspace);
        workspace.insertPendingScreen(true);
    }
}
