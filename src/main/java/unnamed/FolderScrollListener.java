package unnamed;

import android.view.View;
import android.widget.AbsListView;

import com.melmeren.launcher.features.folder.UserFolder;

/**
 * While a drag is active, re-applies simulated reorder transitions whenever the first visible item
 * changes.
 */
public class FolderScrollListener implements AbsListView.OnScrollListener
{
    final UserFolder folder;

    private int lastFirstVisible;

    public FolderScrollListener(UserFolder folder)
    {
        this.folder = folder;
        lastFirstVisible = 0;
    }

    @Override
    public void onScrollStateChanged(AbsListView list, int state)
    {
    }

    @Override
    public void onScroll(AbsListView list, int first, int visible, int total)
    {
        //Don't do anything unless visible items have changed!
        if (lastFirstVisible != first)
        {
            lastFirstVisible = first;

            if (folder.dragHandler.isActive())
            {
                //Here we call adjustPosition to simulate items being moved without
                //actually changing the dataset.
                //First we set the visible state of all views to visible
                boolean isBottomDragView = false;
                boolean isTopDragView = false;

                //Call traversal is lowest to highest
                for(int i = 0; i < visible; i++)
                {
                    // Maps the list position to where the dragged item's shifting places it.
                    final int idx = folder.dragHandler.adjustPosition(first+i);

                    if (idx == 0)
                    {
                        isBottomDragView = true;
                    }else if (idx == visible)
                    {
                        isTopDragView = true;
                    }

                    //Get the child view at the adjusted position, creating it from the adapter if needed
                    View vTo = UserFolder.contentGridOf(folder).getChildAt(idx - first);
                    if(vTo == null)
                    {
                        vTo = UserFolder.adapterOf(folder).getView(idx, null, null);
                    }

                    if (vTo != null)
                    {
                        vTo.setVisibility(View.VISIBLE);
                        //Apply animations and transformations to simulate drag motion
                        folder.dragHandler.updateViewTransition(vTo, idx);
                    }
                }


                // Both branches of the inner choice give -1.
                int idx = (!isTopDragView) ? visible + 1 : (!isBottomDragView) ? -1 : -1;

                idx = folder.dragHandler.adjustPosition(idx + first);

                // Hides the child at the adjusted slot, one beyond the visible range or one before
                // it.
                View vGone = UserFolder.contentGridOf(folder).getChildAt(idx - first);
                if (vGone != null){
                    vGone.setVisibility(View.GONE);
                }
            }
        }
    }
}
