/*
 * Runnable that clears one component's icon in the drawer's app view. It works like
 * ExpiryRemoveRunnable but holds the Launcher directly.
 */
package unnamed;

import android.content.ComponentName;

import com.melmeren.launcher.Launcher;

public class RemoveComponentRunnable implements Runnable {

  final Launcher launcher;
  private final ComponentName component;

  public RemoveComponentRunnable(Launcher owner, ComponentName component) {
      this.launcher = owner;
      this.component = component;
    }

    @Override
    public void run() {
      Launcher.getDrawer(this.launcher).getApps()
          .clearIconFor(this.component);
    }
  }
