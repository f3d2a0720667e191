/*
 * Adapts a UserFolder's content grid to the ReorderHelper drag-reorder logic. It maps grid
 * positions to pixel locations and back, finds child views for positions, and on a move updates
 * the folder model and writes the new placement of each item in the moved range to the database.
 * The pixel math uses the folder's first cell left edge, column count, cell size and gaps, plus
 * the top of the first visible child, so a partly scrolled grid still lines up. After data changes
 * it redraws the folder icon and refreshes the grid adapter.
 */
package unnamed;

import android.view.View;

import com.melmeren.launcher.features.folder.UserFolder;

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

        UserFolder.adapterOf(folder).notifyDataSetChanged();
    }

    @Override
    public void onMove(int from, int to)
    {
        // We update the model
        UserFolder.folderInfoOf(folder).moveItem(from, to);

        // Update the db
        for (int i = Math.min(from, to); i <= Math.max(from, to); ++i) {
            // Each item in the range from..to inclusive is written back, so moving 5 to 2 rewrites
            // 2, 3, 4 and 5. Drawer folders store their app items through setContainer; other
            // folders go through addOrMoveItem.
            if (UserFolder.folderInfoOf(folder) instanceof DrawerFolderInfo) {
                LauncherDb.setContainer(UserFolder.contextOf(folder),
                        (DrawerAppItemInfo) UserFolder.folderInfoOf(folder).getItems().get(i),
                        UserFolder.folderInfoOf(folder).getId());
            } else {
                LauncherDb.addOrMoveItem(UserFolder.contextOf(folder),
                        (ItemInfo) UserFolder.folderInfoOf(folder).getItems().get(i), UserFolder.folderInfoOf(folder).getId());
            }
        }
    }

    /**
     * On an empty grid getLastPosition is -1, so index 0 is refused.
     */
    @Override
    public boolean isItemDraggable(int startIndex) {
        // Every item up to and including the last one can be dragged.
        return startIndex <= getLastPosition();
    }

    @Override
    public int[] getItemLocation(int position)
    {
        // Example: first cell left 10, 4 columns, width 60, gap 5, grid top 20, first child top
        // -15, first visible 4, cell height 70, spacing 10. Position 9 is in column 1, so x = 75;
        // its row is (9 - 4) / 4 = 1, so y = 20 - 15 + 80 = 85.
        final int x = UserFolder.firstCellLeftOf(folder)
                + ((position % UserFolder.columnCountOf(folder)) * (UserFolder.cellWidthOf(folder) + UserFolder.cellGapOf(folder)));
        // The row here subtracts the first visible position from the position, as getLocationOf
        // does.
        final int y = UserFolder.gridTopOf(folder) + isAtLastSlot() +
                ((position - UserFolder.contentGridOf(folder).getFirstVisiblePosition())
                        / UserFolder.columnCountOf(folder)
                        * (UserFolder.cellHeightOf(folder) + UserFolder.verticalSpacingOf(folder)));

        return new int[]{x, y};
    }

    @Override
    public int[] getLocationOf(int p)
    {
        // Same formula as getItemLocation, so both return equal points for equal positions.
        final int x = UserFolder.firstCellLeftOf(folder)
                + ((p % UserFolder.columnCountOf(folder)) * (UserFolder.cellWidthOf(folder) + UserFolder.cellGapOf(folder)));
        final int y = UserFolder.gridTopOf(folder) + isAtLastSlot() +
                ((p - UserFolder.contentGridOf(folder).getFirstVisiblePosition())
                        / UserFolder.columnCountOf(folder)
                        * (UserFolder.cellHeightOf(folder) + UserFolder.verticalSpacingOf(folder)));

        return new int[]{x, y};
    }

    @Override
    public Integer findTargetAt(int x, int y)
    {
        // Inverse of getLocationOf: with the numbers traced there and columnsOf also giving 4, the
        // point (75, 85) gives row 1 and column 1, so 4 + 1 + 4 = 9. Integer division truncates
        // toward zero, so points slightly above or left of the first cell still land in row or
        // column 0.
        final int gridY = (y - isAtLastSlot() - UserFolder.gridTopOf(folder)) /
                (UserFolder.cellHeightOf(folder) + UserFolder.verticalSpacingOf(folder));

        final int gridX = (x - UserFolder.firstCellLeftOf(folder)) /
                (UserFolder.cellWidthOf(folder) + UserFolder.cellGapOf(folder));

        return (gridY * UserFolder.columnsOf(folder)) + gridX
                + UserFolder.contentGridOf(folder).getFirstVisiblePosition();
    }

    @Override
    public View getViewAt(int position)
    {
        // Converts the adapter position to a child index; a position outside the visible range
        // gives an out-of-range index, for which ViewGroup.getChildAt returns null.
        return UserFolder.contentGridOf(folder).getChildAt(position - UserFolder.contentGridOf(folder).getFirstVisiblePosition());
    }

    @Override
    public int getLastPosition()
    {
        // The index of the grid's last item
        return UserFolder.contentGridOf(folder).getCount() - 1;
    }

    @Override
    public int getPositionForView(View view)
    {
        // Scans only the children currently laid out, so a view scrolled out of the grid gets -1.
        int first = UserFolder.contentGridOf(folder).getFirstVisiblePosition();
        int count = UserFolder.contentGridOf(folder).getChildCount();

        for (int i = 0; i < count; i++)
        {
            if (UserFolder.contentGridOf(folder).getChildAt(i) == view) {
                return first + i;
            }
        }

        return -1;
    }

    // Top offset of the first visible child, 0 if there is none
    private int isAtLastSlot()
    {
        final View child = UserFolder.contentGridOf(folder).getChildAt(0);
        return child != null ? child.getTop() : 0;
    }
}
