package unnamed;

import android.widget.Toast;

import com.melmeren.launcher.Launcher;

public class ShortcutInstaller implements Runnable {
    final Launcher launcher;
    private final WidgetViewInfo itemInfo;
    private final WidgetItemBase target;
    
    public ShortcutInstaller(Launcher launcher, WidgetViewInfo itemInfo, WidgetItemBase target) {
        this.launcher = launcher;
        this.itemInfo = itemInfo;
        this.target = target;
    }

    @Override
    public void run()
    {
	    // run if not busy
    	if (Launcher.getWorkspace(launcher).scheduleBackgroundTask()) {
	  		// is busy, re-run
    		Launcher.getHandler(launcher).postDelayed(this, 100);
    	}
    	else {
	  		// not busy, do the task
    		Launcher.getWorkspace(launcher).closeScreenEdit(false);

		    // The first screen with room, from the current one on, and the first free cell there.
    		itemInfo.rank = 0;
    		itemInfo.screen = Launcher.getWorkspace(launcher).findFreeScreen();
    		if (!launcher.findFreeCell(itemInfo.screen, itemInfo.spanX, itemInfo.spanY)) {
    			return;
    		}
    		int[] cell = Launcher.getTempCell(launcher);
    		itemInfo.cellX = cell[0];
    		itemInfo.cellY = cell[1];
    		Launcher.addWidgetInfoFor(launcher, itemInfo, target);

    		ToastUtils.show(launcher, com.melmeren.launcher.R.string.homescreen_added_for_app_alert, Toast.LENGTH_SHORT);
    	}
    }
  }
