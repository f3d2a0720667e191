/*
 * Dismisses the workspace prompt, then calls insertPendingScreen with false.
 */
package unnamed;

import android.view.View;

import com.melmeren.launcher.screens.Workspace;

public class WorkspaceDisableClickListener implements View.OnClickListener {
    final Workspace workspace;

    public WorkspaceDisableClickListener(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public void onClick(View v) {
        Workspace.dismissPrompt(workspace);
        workspace.insertPendingScreen(false);
    }
}
