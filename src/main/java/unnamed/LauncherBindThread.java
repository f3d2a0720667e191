/*
 * Thread that, once started, passes its LoadResult to Launcher.bindLoadResult for its launcher,
 * running on that thread under the name given at construction.
 */
package unnamed;

import com.melmeren.launcher.Launcher;

public class LauncherBindThread extends Thread {

  final Launcher launcher;
  private final LoadResult result;

  public LauncherBindThread(Launcher owner, String name, LoadResult result) {
      super(name);
      this.launcher = owner;
      this.result = result;
    }

    @Override
    public void run() {
      Launcher.bindLoadResult(this.launcher, this.result);
    }
  }
