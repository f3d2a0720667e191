/*
 * Index-selection listener that scrolls its workspace to the selected screen, passing the index to
 * scrollToScreen unchanged.
 */
package unnamed;

import com.melmeren.launcher.Launcher;
import com.melmeren.launcher.screens.Workspace;

public class WorkspaceScrollListener implements IndexSelectListener {

  final Launcher launcher;
  private final Workspace workspace;

  public WorkspaceScrollListener(Launcher owner, Workspace workspace) {
      this.launcher = owner;
      this.workspace = workspace;
    }

    @Override
    public void onIndexSelected(int index) {
      this.workspace.scrollToScreen(index);
    }
  }
