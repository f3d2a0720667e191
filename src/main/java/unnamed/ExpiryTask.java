/*
 * Timer task that works on the launcher's running-apps map of ComponentName to TimedEntry. On each
 * run it lowers every entry's count by one. Entries at zero or below are removed, and for each one
 * an ExpiryRemoveRunnable is posted to the drawer. When a run finds the map already empty, it
 * cancels the launcher's timer and sets the timer to null.
 */
package unnamed;

import android.content.ComponentName;

import com.melmeren.launcher.Launcher;

import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class ExpiryTask extends TimerTask {

  final Launcher launcher;

  public ExpiryTask(Launcher owner) {
      super();
      this.launcher = owner;
    }

    @Override
    public void run() {
      expireEntries();
    }

    // Counts every entry down, drops the expired ones and stops the timer once nothing is left.
    void expireEntries() {
      if (!Launcher.getRunningApps(this.launcher).isEmpty()) {
        // The map stays locked for the whole walk, and removals go through the iterator, so
        // deleting entries while iterating does not break the loop.
        synchronized (Launcher.getRunningApps(this.launcher)) {
          Iterator iterator = Launcher.getRunningApps(this.launcher).keySet().iterator();
          while (iterator.hasNext()) {
            ComponentName comp = (ComponentName)iterator.next();
            int count =
                ((TimedEntry)Launcher.getRunningApps(this.launcher).get(comp)).count - 1;
            ((TimedEntry)Launcher.getRunningApps(this.launcher).get(comp)).count =
                count;
            // For example, an entry created with count 3 survives two runs and is removed on the
            // third, when its count reaches 0.
            if (count <= 0) {
              iterator.remove();
              if (Launcher.getDrawer(this.launcher) != null) {
                // The icon clearing is posted to the drawer view rather than done here, because
                // TimerTask.run executes on the timer's own thread.
                Launcher.getDrawer(this.launcher).post(new ExpiryRemoveRunnable(this, comp));
              }
            }
          }
        }
      } else {
        // Only reached on a run that finds the map empty, so the timer stops one period after the
        // last entry is removed.
        Launcher.getTimer(this.launcher).cancel();
        Launcher.setTimer(this.launcher, (Timer) null);
      }
    }
  }
