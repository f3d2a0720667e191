/*
 * Content observer that calls Launcher.startWidgetHostFor on each change.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

import com.melmeren.launcher.Launcher;

public class LauncherSettingsObserver extends ContentObserver {

  final Launcher launcher;

  public LauncherSettingsObserver(Launcher owner) {
      // The no-argument Handler binds to the constructing thread's Looper, so this observer must
      // be built on a thread that has one.
      super(new Handler());
      this.launcher = owner;
    }

    @Override
    public void onChange(boolean selfChange) {
      Launcher.startWidgetHostFor(this.launcher);
    }
  }
