/*
 * Observer that, on any change notification, asks the activity's handler to load the next batch
 * (message 2). It does so only while the paged view is idle and unloaded items remain.
 */
package unnamed;

import com.melmeren.launcher.component.choiceapps.AppsChooserActivity;

import java.util.Observable;
import java.util.Observer;

public class AppsChooserObserver implements Observer {
    
    final AppsChooserActivity activity;
    
    public AppsChooserObserver(AppsChooserActivity activityIn) {
        activity = activityIn;
    }

    public void update(Observable observable, Object o) {
        if (!activity.getPagedView().isBusy() && activity.items != null && activity.loadIndex < activity.items.size()) {
            activity.handler.sendEmptyMessage(2);
        }
    }
    
}
