/*
 * Runnable that ends a user folder's animation. First it clears the animation of every child on
 * the drawer page that holds the folder, but only when the drawer and its app view exist and the
 * folder info is a GridItem.
 */
package unnamed;

import android.view.View;

import com.melmeren.launcher.CellLayout;
import com.melmeren.launcher.Launcher;
import com.melmeren.launcher.features.folder.UserFolder;

public class FolderAnimationReset implements Runnable {

  private final UserFolder folder;

  final Launcher launcher;

  public FolderAnimationReset(Launcher owner, UserFolder folder) {
      this.launcher = owner;
      this.folder = folder;
    }

    @Override
    public void run() {
      // Clear the animations left on the folder's page before finishing the folder.
      if (Launcher.getDrawer(this.launcher) != null
          && Launcher.getDrawer(this.launcher).getApps() != null
          && this.folder.getFolderInfo() instanceof GridItem) {
        // The folder's page index selects which CellLayout child of the drawer's app view gets its
        // children cleared.
        int index = ((GridItem)this.folder.getFolderInfo()).getPageIndex();
        CellLayout parent =
            (CellLayout)Launcher.getDrawer(this.launcher).getApps().getChildAt(index);
        for (int i = parent.getChildCount() - 1; i >= 0; --i) {
          View c = parent.getChildAt(i);
          c.clearAnimation();
        }
      }
      // Runs whether or not the page was cleared, so the folder's animation is always finished.
      this.folder.finishAnimation();
    }
  }
