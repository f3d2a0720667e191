/*
 * Handles a confirming dialog click by dismissing the workspace prompt first and then running the
 * prompt's confirm action.
 */
package unnamed;

import android.content.DialogInterface;

import com.melmeren.launcher.screens.Workspace;

public class WorkspaceConfirmClickListener implements DialogInterface.OnClickListener {
    final Workspace workspace;

    public WorkspaceConfirmClickListener(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Workspace.dismissPrompt(workspace);

        Workspace.confirmPrompt(workspace);
    }
}
