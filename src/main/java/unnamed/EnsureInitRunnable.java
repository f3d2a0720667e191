/*
 * Runnable that calls Launcher.attachThemeOverlay only when Launcher.getThemeView returns null for
 * its launcher.
 */
package unnamed;

import com.melmeren.launcher.Launcher;

public class EnsureInitRunnable implements Runnable {

  final Launcher launcher;

  public EnsureInitRunnable(Launcher owner) {
      this.launcher = owner;
    }

    @Override
    public void run() {
      if (Launcher.getThemeView(this.launcher) == null)
        Launcher.attachThemeOverlay(this.launcher);
    }
  }
