/*
 * Gesture callback for the single-app chooser that moves its screen indicator to the page where a
 * swap or a range move ends. Start and finish events are ignored.
 */
package unnamed;

import com.melmeren.launcher.component.choiceapps.AppListExSingle;

public class AppListExSingleListener implements GestureCallback {
    
    final AppListExSingle owner;
    
    public AppListExSingleListener(AppListExSingle ownerIn) {
        owner = ownerIn;
    }
    
    public void onStarted(int pos) {

    }
    
    public void onFinished(int pos) {

    }
    
    public void onSwapped(int pos, int posTo) {
        AppListExSingle.getScreenIndicator(owner).setSelection(posTo);
    }
    
    public void onRangeMoved(int posFrom, int posTo, int diff) {
        AppListExSingle.getScreenIndicator(owner).setSelection(posTo);
    }
    
}
