/*
 * Main-thread dispatcher for the apps chooser activity. Message 1 reports that the items are ready
 * and message 2 loads the next batch. Any other code is passed back to the activity's own
 * handleMessage.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.melmeren.launcher.component.choiceapps.AppsChooserActivity;

public class AppsChooserHandler extends Handler {

    final AppsChooserActivity activity;

    public AppsChooserHandler(AppsChooserActivity activityIn) {
        activity = activityIn;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.onItemsReady();
                break;
            case 2:
                activity.loadNextBatch();
                return;
            default:
                activity.handleMessage(msg);
                break;
        }
    }
    

}
