/*
 * Touch listener that commits the folder's title when a finger goes down while the title is being
 * edited; it returns false, so the touch still reaches the view's other handling.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.melmeren.launcher.features.folder.UserFolder;

public class FolderTouchListener implements View.OnTouchListener
{
    final UserFolder folder;

    public FolderTouchListener(UserFolder folder)
    {
        this.folder = folder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if (UserFolder.isEditingTitle(folder) && event.getAction() == MotionEvent.ACTION_DOWN)
        {
            UserFolder.commitTitleFor(folder);
        }
        return false;
    }
}
