/*
 * Moves the list's screen indicator to the last page index reported by a swap or a range move;
 * start and finish events are ignored.
 */
package unnamed;

import com.melmeren.launcher.component.choiceapps.AppListExMultiple;

public class MultipleAppsListener implements GestureCallback {
    final AppListExMultiple list;

    public MultipleAppsListener(AppListExMultiple list) {
        this.list = list;
    }

    @Override
    public void onStarted(int i) {
    }

    @Override
    public void onSwapped(int first, int last) {
        this.list.screenIndicator.setSelection(last);
    }

    @Override
    public void onFinished(int i) {
    }

    @Override
    public void onRangeMoved(int first, int last, int i3) {
        this.list.screenIndicator.setSelection(last);
    }
}
