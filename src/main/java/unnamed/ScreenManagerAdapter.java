/*
 * Connects the reorder helper to the screen manager. It reports which preview slots can be
 * dragged, where they sit and which view is at which index, and it forwards moves and data changes
 * to the presenter. Location and drop-target lookups go through grid 0, while draggability and
 * view lookups use the presenter's current grid.
 */
package unnamed;

import android.view.View;

import com.melmeren.launcher.screens.screenmanager.ScreenManagerLayout;
import com.melmeren.launcher.screens.screenmanager.ScreensPreviewGridView;

import java.util.List;

public class ScreenManagerAdapter extends ReorderHelper {

	final ScreenManagerLayout owner;

	public ScreenManagerAdapter(ScreenManagerLayout owner) {
		this.owner = owner;
	}

	@Override
	public void onDataChanged() {
		owner.screenController.rebuildPages(false, false);
	}

	@Override
	public void onMove(int fromId, int toId) {
		owner.screenController.moveDraggedTo(fromId, toId);
	}

	@Override
	public boolean isItemDraggable(int id) {
		// A slot can be dragged only when a current grid exists and has an item at that index.
		ScreensPreviewGridView switchView = owner.screenController.getCurrentGrid();
		if (switchView != null) {
			return switchView.hasItemAt(id);
		}
		return false;
	}

	@Override
	public int[] getItemLocation(int position) {
		ScreensPreviewGridView switchView = commitPosition(0);
		int[] location = null;
		if (switchView != null) {
			location = switchView.getCellPosition(position);
		}
		return location;
	}

	@Override
	public int[] getLocationOf(int position) {
		return getItemLocation(position);
	}

	@Override
	public Integer findTargetAt(int fromX, int fromY) {
		return commitPosition(0).getScreenIndexAt(fromX, fromY);
	}

	@Override
	public View getViewAt(int pos) {
		return owner.screenController.getCurrentGrid().getChildAt(pos);
	}

	@Override
	public int getPositionForView(View view) {
		List<ScreensPreviewGridView> switchList = owner.screenController.getPreviewGrids();
		// Searches each grid in turn and returns the child index within its own grid, not a
		// workspace index. A view found in no grid gives -1.
		for (ScreensPreviewGridView switchView : switchList) {
			int childCount = switchView.getChildCount();
			for (int idx = 0; idx < childCount; idx++) {
				if (switchView.getChildAt(idx) == view) {
					return idx;
				}
			}
		}
		return -1;
	}

	@Override
	public int getLastPosition() {
		ScreensPreviewGridView switchView = owner.screenController.getCurrentGrid();
		// Subtracts one trailing child when the last child can be dragged, otherwise two. For 5
		// children with a non-draggable last one, the last position is 3.
		int count = switchView.getChildCount()
				- (switchView.hasItemAt(switchView.getChildCount() - 1) ? 1 : 2);
		return count;
	}

	// Each grid holds nine previews
	private ScreensPreviewGridView commitPosition(int fromX) {
		// Both callers pass 0, so this yields grid 0, or null before any grid is built.
		int currScreen = fromX / 9;
		return owner.screenController.getPreviewGrid(currScreen);
	}

}
