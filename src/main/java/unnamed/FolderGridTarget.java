package unnamed;

import android.view.View;

import com.melmeren.launcher.features.folder.UserFolder;

/**
 * Reorder logic for a folder's content grid, mapping between item positions and pixel locations.
 */
public class FolderGridTarget extends ReorderHelper
{
    final UserFolder folder;

    public FolderGridTarget(UserFolder folder)
    {
        super();
        this.folder = folder;
    }

    @Override
    public void onDataChanged()
    {
        folder.getFolderIcon().invalidate();

        UserFolder.getAdapter(folder).notifyDataSetChanged();
    }

    @Override
    public void onMove(int from, int to)
    {
        // We update the model
        UserFolder.getFolderInfo(folder).moveItem(from, to);

        // Update the db
        for (int i = Math.min(from, to); i <= Math.max(from, to); ++i) {
            // Drawer folders only record the container; other folders store each item's position
            // as well.
            if (UserFolder.getFolderInfo(folder) instanceof DrawerFolderInfo) {
                LauncherDb.setContainer(UserFolder.getFolderContext(folder),
                        (DrawerAppItemInfo) UserFolder.getFolderInfo(folder).getItems().get(i),
                        UserFolder.getFolderInfo(folder).getId());
            } else {
                LauncherDb.addOrMoveItem(UserFolder.getFolderContext(folder),
                        (ItemInfo) UserFolder.getFolderInfo(folder).getItems().get(i), UserFolder.getFolderInfo(folder).getId());
            }
        }
    }

    @Override
    public boolean isItemDraggable(int startIndex) {
        // getCount already excludes the last grid item, so the highest allowed index equals the
        // count.
        return startIndex <= getCount();
    }

    @Override
    public int[] getItemLocation(int position)
    {
        // Column from position mod column count; with 4 columns, position 6 is column 2.
        final int x = UserFolder.getFirstCellLeft(folder)
                + ((position % UserFolder.getColumnCount(folder)) * (UserFolder.getCellWidth(folder) + UserFolder.getCellGap(folder)));
        // The row here uses first visible plus position, while getLocationOf subtracts it, so the
        // two expect different position bases.
        final int y = UserFolder.getGridTop(folder) + isAtLastSlot() +
                ((UserFolder.getContentGrid(folder).getFirstVisiblePosition() + position)
                        / UserFolder.getColumnCount(folder)
                        * (UserFolder.getCellHeight(folder) + UserFolder.getVerticalSpacing(folder)));

        return new int[]{x, y};
    }

    @Override
    public int[] getLocationOf(int p)
    {
        final int x = UserFolder.getFirstCellLeft(folder)
                + ((p % UserFolder.getColumnCount(folder)) * (UserFolder.getCellWidth(folder) + UserFolder.getCellGap(folder)));
        final int y = UserFolder.getGridTop(folder) + isAtLastSlot() +
                ((p - UserFolder.getContentGrid(folder).getFirstVisiblePosition())
                        / UserFolder.getColumnCount(folder)
                        * (UserFolder.getCellHeight(folder) + UserFolder.getVerticalSpacing(folder)));

        return new int[]{x, y};
    }

    @Override
    public Integer findTargetAt(int x, int y)
    {
        // Inverse of getLocationOf; points left of or above the grid give truncated or negative
        // cells, and the result is not clamped to the item count.
        final int gridY = (y - isAtLastSlot() - UserFolder.getGridTop(folder)) /
                (UserFolder.getCellHeight(folder) + UserFolder.getVerticalSpacing(folder));

        final int gridX = (x - UserFolder.getFirstCellLeft(folder)) /
                (UserFolder.getCellWidth(folder) + UserFolder.getCellGap(folder));

        // Uses getColumnsFor, while the location methods use getColumnCount.
        return (gridY * UserFolder.getColumnsFor(folder)) + gridX
                + UserFolder.getContentGrid(folder).getFirstVisiblePosition();
    }

    @Override
    public View getViewAt(int position)
    {
        // Returns null for positions outside the visible range.
        return UserFolder.getContentGrid(folder).getChildAt(position - UserFolder.getContentGrid(folder).getFirstVisiblePosition());
    }

    @Override
    public int getCount()
    {
        // The last item of the grid is excluded
        return UserFolder.getContentGrid(folder).getCount() - 1;
    }

    @Override
    public int getPositionForView(View view)
    {
        int first = UserFolder.getContentGrid(folder).getFirstVisiblePosition();
        int count = UserFolder.getContentGrid(folder).getChildCount();

        for (int i = 0; i < count; i++)
        {
            if (UserFolder.getContentGrid(folder).getChildAt(i) == view) {
                return first + i;
            }
        }

        // -1 when the view is not a visible child.
        return -1;
    }

    // Top offset of the first visible child, 0 if there is none
    private int isAtLastSlot()
    {
        final View child = UserFolder.getContentGrid(folder).getChildAt(0);
        return child != null ? child.getTop() : 0;
    }
}
