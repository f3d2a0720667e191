/*
 * Base activity that records every live instance in a static list shared by all subclasses. When
 * the last instance is destroyed it starts one ProcessKillerThread. Creating any new instance
 * interrupts that thread and drops it, so the watcher only lives while no activity exists.
 */
package net.melmeren.launcher.widget.util;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import unnamed.ProcessKillerThread;

public class BaseActivity extends Activity {

    private static Thread watcherThread = null;

    private static List<Activity> activeActivities = new ArrayList<Activity>();

    @Override
    protected void onCreate(Bundle icicle) {
	super.onCreate(icicle);
	activeActivities.add(this);
	this.stopWatcher();
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	activeActivities.remove(this);
	// The watcher only runs once the last activity is gone.
	if (activeActivities.size() == 0) {
	    this.startWatcher();
	}
    }

    private void startWatcher() {
	// Start and stop both lock the same string literal, so checking and assigning the shared
	// thread field happen as one step.
	synchronized ("util.BaseActivity") {
	    if (watcherThread == null) {
		watcherThread = new ProcessKillerThread(this);
		watcherThread.start();
	    }
	}
    }

    private void stopWatcher() {
	synchronized ("util.BaseActivity") {
	    if (watcherThread != null) {
		watcherThread.interrupt();
		watcherThread = null;
	    }
	}
    }
}
