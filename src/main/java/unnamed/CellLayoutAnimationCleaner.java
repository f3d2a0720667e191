/*
 * Runnable that clears the current animation on the CellLayout it was built with. Nothing happens
 * until run is called, so it can be posted for later.
 */
package unnamed;

import com.melmeren.launcher.CellLayout;
import com.melmeren.launcher.Launcher;

public class CellLayoutAnimationCleaner implements Runnable {

  private final CellLayout layout;

  final Launcher launcher;

  public CellLayoutAnimationCleaner(Launcher owner, CellLayout layout) {
      this.launcher = owner;
      this.layout = layout;
    }

    @Override
    public void run() {
      this.layout.clearAnimation();
    }
  }
