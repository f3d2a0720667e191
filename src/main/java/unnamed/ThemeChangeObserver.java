/*
 * Content observer that, on each change, asks the application's theme manager to refresh, passing
 * the application as context and a null handler. When there is no theme manager, it does nothing.
 */
package unnamed;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import com.melmeren.launcher.LauncherApplication;

public class ThemeChangeObserver extends ContentObserver {

  final LauncherApplication application;

  public ThemeChangeObserver(LauncherApplication owner, Handler h) {
      super(h);
      this.application = owner;
    }

    @Override
    public void onChange(boolean selfChange) {
      if (LauncherApplication.getThemeManager(this.application) != null)
        LauncherApplication.getThemeManager(this.application).refresh((Context) this.application, (Handler) null);
    }
  }
