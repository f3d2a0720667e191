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

		    // spanX receives the free screen index from findFreeScreen, and rank and spanY are
		    // reset to 0 for the add.
		    itemInfo.spanY = 0;
    		itemInfo.rank = 0;
    		itemInfo.spanX = Launcher.getWorkspace(launcher).findFreeScreen();
    		Launcher.addWidgetInfoFor(launcher, itemInfo, target);

    		ToastUtils.show(launcher, com.melmeren.launcher.R.string.homescreen_added_for_app_alert, Toast.LENGTH_SHORT);
    	}
    }
  }
