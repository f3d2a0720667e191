/*
 * Runnable that calls clearAnimation on the CellLayout passed to its constructor, so the layout's
 * animation can be cleared at a later point.
 */
package unnamed;

import com.melmeren.launcher.CellLayout;
import com.melmeren.launcher.Launcher;

public class CellLayoutAnimationReset implements Runnable {

  private final CellLayout layout;

  final Launcher launcher;

  public CellLayoutAnimationReset(Launcher owner, CellLayout layout) {
      this.launcher = owner;
      this.layout = layout;
    }

    @Override
    public void run() {
      this.layout.clearAnimation();
    }
  }
