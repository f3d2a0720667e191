/*
 * Content observer that asks the launcher's dockbar to refreshFavorites on each change
 * notification. Callbacks arrive through the Handler given to the constructor.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

import com.melmeren.launcher.Launcher;

public class FavoritesRefreshObserver extends ContentObserver {

  final Launcher launcher;

  public FavoritesRefreshObserver(Launcher owner, Handler handler) {
      super(handler);
      this.launcher = owner;
    }

    @Override
    public void onChange(boolean selfChange) {
      super.onChange(selfChange);
      Launcher.getDockbar(this.launcher).refreshFavorites();
    }
  }
