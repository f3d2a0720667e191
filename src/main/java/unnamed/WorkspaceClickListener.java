/*
 * Click listener that passes each click to the workspace's static click handler and then resets
 * TaskManagerView's shared click counter and the ElapsedTimeClock state to 0.
 */
package unnamed;

import android.view.View;

import com.melmeren.launcher.screens.Workspace;
import com.melmeren.launcher.widget.taskmanager.TaskManagerView;

public class WorkspaceClickListener implements View.OnClickListener
{
    final Workspace workspace;

    public WorkspaceClickListener(Workspace workspace)
    {
        this.workspace = workspace;
    }

    @Override
    public void onClick(View v)
    {
        Workspace.handleClick(workspace, v);
        TaskManagerView.clickCount = 0;
        ElapsedTimeClock.setState(0);
    }
}
