/*
 * Background thread that restores the default wallpaper for the launcher, then marks every
 * wallpaper listed by DefaultWallpaperTheme as checked.
 */
package unnamed;

import com.melmeren.launcher.Launcher;

public class LauncherLoaderThread extends Thread {

  final Launcher launcher;

  public LauncherLoaderThread(Launcher owner) {
      super();
      this.launcher = owner;
    }

    @Override
    public void run() {
      try {
        // If lowering the priority fails, the error is ignored so the wallpaper work still runs.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
      } catch (Exception e) {
        ;
      }
      WallpaperUtils.restoreDefaultWallpaper(this.launcher);
      for (Wallpaper e : DefaultWallpaperTheme.listWallpapers(this.launcher))
        e.setChecked(true);
    }
  }
