/*
 * Keeps the folder's page indicator in step with paging gestures: a swap or a range move selects
 * the last page index given, while start and finish events change nothing.
 */
package unnamed;

import com.melmeren.launcher.component.choiceapps.AddUserExFolder;

public class FolderAppsListener implements GestureCallback {
    final AddUserExFolder folder;

    public FolderAppsListener(AddUserExFolder folder) {
        this.folder = folder;
    }

    @Override
    public void onStarted(int i) {
    }

    @Override
    public void onSwapped(int first, int last) {
        AddUserExFolder.getPageIndicator(folder).setSelection(last);
    }

    @Override
    public void onFinished(int i) {
    }

    @Override
    public void onRangeMoved(int first, int last, int i3) {
        AddUserExFolder.getPageIndicator(folder).setSelection(last);
    }
}
