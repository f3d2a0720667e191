/*
 * Builds and maintains the screen manager's preview pages. It sizes a three-by-three grid from the
 * display, captures a scaled bitmap of each workspace screen into the previews list, and creates
 * the grid views that show them. previews follows the workspace screen order, and item views and
 * drag code edit both in step. currentPage picks the grid being shown, and a workspace index maps
 * to grid index / 9 and slot index % 9. Drag state lives in dragStartPage, dropPage and dragIndex.
 * Delayed scroll and rebuild requests pass through messageHandler. attach and detach register and
 * unregister the finish-layout receiver, and detach also frees bitmaps.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.melmeren.launcher.CellLayout;
import com.melmeren.launcher.R;
import com.melmeren.launcher.screens.Workspace;
import com.melmeren.launcher.screens.screenmanager.ScreenManagerLayout;
import com.melmeren.launcher.screens.screenmanager.ScreensPreviewGridView;
import com.melmeren.launcher.ui.components.MySlideView2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScreenPreviewPresenter implements ScrollListener {

	Handler messageHandler;
	ScreenManagerLayout managerLayout;
	/**
	 * One entry per workspace screen, in workspace order. captureScreens replaces the whole list.
	 */
	public List<PreviewPage> previews;
	public int previewWidth, previewHeight, marginLeft, marginTop, availWidth,
			availHeight;
	int bitmapWidth, bitmapHeight;
	/**
	 * Index of the grid being shown, not of a workspace screen.
	 */
	public int currentPage;
	private Context context;
	private BroadcastReceiver screenReceiver;
	private IntentFilter receiverFilter;
	/**
	 * Set while a delayed scroll message is queued, so sendScrollMessage queues at most one at a
	 * time.
	 */
	boolean scrollPending = false;
	List<ScreensPreviewGridView> gridViews = new ArrayList<ScreensPreviewGridView>();
	/**
	 * gapWidth is fixed, while updateLayout recomputes gapHeight.
	 */
	public int gapWidth = 6, gapHeight = 0;
	/**
	 * All three are -1 when no drag is in progress. isDragging checks only dragStartPage.
	 */
	int dragStartPage = -1, dropPage = -1, dragIndex = -1;

	public ScreenPreviewPresenter(Context context,
			ScreenManagerLayout managerLayout) {
		this.screenReceiver = new ScreenReceiver(this);
		this.messageHandler = new PresenterHandler(this);
		this.context = context;
		this.managerLayout = managerLayout;
		receiverFilter = new IntentFilter();
		receiverFilter.addAction(Workspace.FINISH_LAYOUT_ACTION);

	}

	public void updateLayout(boolean forced) {
		ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) managerLayout.slideView
				.getLayoutParams();
		availWidth = DisplayUtils.getDisplayWidth(context)
				- marginLayoutParams.leftMargin
				- marginLayoutParams.rightMargin;
		availHeight = DisplayUtils.getDisplayHeight(context)
				- StatusBarHelper.getStatusBarHeight(managerLayout.launcher)
				- marginLayoutParams.topMargin
				- marginLayoutParams.bottomMargin;
		// Three columns share the width left after three gaps. For 720 available pixels and a gap
		// of 6, each preview is (720 - 18) / 3 = 234 wide.
		previewWidth = ((availWidth - gapWidth * 3) / 3);
		// The height keeps the available area's aspect ratio. With an available height of 1100,
		// 234 / 720 * 1100 gives 357.
		previewHeight = (int) ((float) previewWidth / availWidth * availHeight);
		// The leftover height becomes four gaps around three rows: (1100 - 1071) / 4 = 7.
		gapHeight = (availHeight - (previewHeight * 3)) / 4;
		marginLeft = marginLayoutParams.leftMargin;
		marginTop = marginLayoutParams.topMargin;
		ensurePreviews();
		// On a forced refresh, or when the shown grid falls outside the list, the shown grid is
		// reset from the manager's current screen. For example, screen 4 maps to grid 0.
		if (forced || currentPage < 0 || currentPage >= previews.size()) {
			currentPage = managerLayout.currentScreen / 9;
		}
	}

	public void refresh() {
		updateLayout(true);
	}

	private void ensurePreviews() {
		// Bitmaps are recaptured here only when the screen provider's isScrollable returns false.
		if (!managerLayout.screenProvider.isScrollable()) {
			rebuildPages(true, false);
		}
	}

	public void rebuildPages(boolean forced, boolean selectionChanged) {
		managerLayout.updateCurrentScreen();
		// forced recaptures every bitmap and then resets the current and default flags.
		// selectionChanged on its own only resets the flags.
		if (forced) {
			regeneratePreviews();
			updateSelection();
		} else if (selectionChanged) {
			updateSelection();
		}
		// Grids are recreated only on a forced rebuild or when the grid count is not one, as
		// before the first build. Otherwise the existing grids just refresh their items.
		int requiredPageCount = 1;
		if (forced || gridViews.size() != requiredPageCount) {
			gridViews.clear();
			managerLayout.slideView.removeAllViews();
			for (int i = 0; i < requiredPageCount; i++) {
				ScreensPreviewGridView gridView = (ScreensPreviewGridView) View
						.inflate(context,
								R.layout.screen_manager_previewgridview, null);
				gridView.setup(managerLayout, this, i);
				gridView.setOnKeyListener(managerLayout);
				managerLayout.slideView.addView(gridView);
				gridViews.add(gridView);
			}
		} else {
			for (ScreensPreviewGridView gridView : gridViews) {
				gridView.refreshItems();
			}
		}

	}

	public void regeneratePreviews() {

		// Old bitmaps are recycled before the capture. If capturing runs out of memory, the
		// overlay is hidden.
		try {
			if (previews != null && previews.size() > 0) {
				recyclePages(previews);
			}
			captureScreens(previewWidth, previewHeight);
		} catch (OutOfMemoryError oom) {
			managerLayout.hideOverlay();
		}
	}

	public void captureScreens(int previewWidth, int previewHeight) {
		WorkspaceScreenProxy workspaceScreenProxy = managerLayout.screenProvider;
		int screenCount = workspaceScreenProxy.getScreenCount();
		List<PreviewPage> previews = new ArrayList<PreviewPage>(screenCount);
		int currentPage = workspaceScreenProxy.getCurrentScreenIndex();
		int selectedPage = managerLayout.currentScreen;
		for (int index = 0; index < screenCount; index++) {
			Bitmap b = captureBitmap(index, selectedPage, previewWidth,
					previewHeight, managerLayout);
			// The second argument says whether the screen has items. The current flag marks the
			// provider's current screen, and the default flag marks the manager's selected screen.
			previews.add(new PreviewPage(b, workspaceScreenProxy
					.hasItems(index), currentPage == index,
					selectedPage == index));
			// bitmapWidth and bitmapHeight end up holding the last screen's bitmap size.
			bitmapWidth = b.getWidth();
			bitmapHeight = b.getHeight();
		}
		this.previews = previews;
		// Clearing the flag after a full capture means later captures destroy caches only for
		// plugin views again.
		ScreenManagerHolder.forceCacheDraw = false;
	}

	void updateSelection() {
		WorkspaceScreenProxy workspaceScreenProxy = managerLayout.screenProvider;
		int currentPage = workspaceScreenProxy.getCurrentScreenIndex();
		for (int index = 0; index < previews.size(); index++) {
			previews.get(index).isCurrent = (index == currentPage);
		}
		int homePage = workspaceScreenProxy.getDefaultScreen();
		for (int index = 0; index < previews.size(); index++) {
			previews.get(index).isDefault = (index == homePage);
		}
	}

	void insertPage(int workspaceIndex) {
		WorkspaceScreenProxy workspaceScreenProxy = managerLayout.screenProvider;
		Bitmap b = captureBitmap(workspaceIndex, managerLayout.currentScreen,
				previewWidth, previewHeight, managerLayout);
		PreviewPage page = new PreviewPage(b, workspaceScreenProxy
				.hasItems(workspaceIndex), false, false);
		// Inserting at the workspace index keeps previews aligned with the screens. The new page
		// is neither current nor default until updateSelection runs.
		previews.add(workspaceIndex, page);
	}

	public int[] getGapSize() {
		return new int[] { gapWidth, gapHeight };
	}

	public int[] getMargins() {
		return new int[] { marginLeft, marginTop };
	}

	public int[] getPreviewSize() {
		return new int[] { previewWidth, previewHeight };
	}

	/**
	 * Draws one workspace screen into a new ARGB_4444 bitmap that fits within maxWidth by
	 * maxHeight, with the vertical padding cut off. A screen not yet laid out (width 0) yields a
	 * 1x1 bitmap.
	 */
	public static Bitmap captureBitmap(int index, int selection, int maxWidth,
			int maxHeight, ScreenManagerLayout context) {

		CellLayout cell = (CellLayout) (context.screenProvider.getScreenView(index));
		Bitmap bitmap;
		if (cell.getWidth() == 0) {
			bitmap = BitmapUtils.createBitmapSafe(1, 1, Bitmap.Config.ARGB_4444);
		} else {
			int width = cell.getWidth();
			int height = cell.getHeight() - cell.getPaddingTop() - cell.getPaddingBottom();
			// The smaller ratio keeps the aspect ratio. A 720x1000 content area into 234x357 gives
			// min(0.325, 0.357) = 0.325, so the bitmap is 234x325.
			final float scale = Math.min(((float) maxWidth) / width,
					((float) maxHeight) / height);
			final int scaledHeight = (int) (scale * height);
			final int scaledWidth = (int) (scale * width);

			// Child visibilities of the selected screen are restored after drawing
			final HashMap<View, Integer> visibilityMap = new HashMap<View, Integer>();
			final boolean isCurrentScreen = (index == selection);
			// Only the selected screen's children have their visibility recorded, and only that
			// screen goes through showAllChildren before drawing.
			if (isCurrentScreen) {
				final int childCount = cell.getChildCount();
				for (int i = 0; i < childCount; i++) {
					final View view = cell.getChildAt(i);
					visibilityMap.put(view, view.getVisibility());
				}
				cell.showAllChildren();
			}

			bitmap = BitmapUtils.createBitmapSafe(scaledWidth, scaledHeight,
					Bitmap.Config.ARGB_4444);
			Canvas c = new Canvas(bitmap);
			c.scale(scale, scale);
			// Shifting up by the top padding cuts it off, which matches the height that already
			// excluded both paddings.
			c.translate(0, -cell.getPaddingTop());
			// The cell's effect flag is off during the draw and is then set back to its earlier
			// value.
			boolean lock = cell.isEffectEnabled();
			cell.setEffectEnabled(false);
			destroyDrawingCaches(cell);
			cell.dispatchDraw(c);
			cell.setEffectEnabled(lock);

			if (isCurrentScreen) {
				final int childCount = cell.getChildCount();
				for (int i = 0; i < childCount; i++) {
					final View view = cell.getChildAt(i);
					if (visibilityMap.containsKey(view)) {
						view.setVisibility(visibilityMap.get(view));
					}
				}
				cell.invalidate();
			}
		}
		return bitmap;
	}

	/**
	 * On devices where shouldDestroyDrawingCache holds, drops the drawing cache of plugin-view
	 * children before the capture draws them, or of every child while forceCacheDraw is set.
	 */
	private static void destroyDrawingCaches(CellLayout cellLayout) {
		if (DeviceInfo.shouldDestroyDrawingCache()) {
			int cnt = cellLayout.getChildCount();
			for (int i = 0; i < cnt; i++) {
				View child = cellLayout.getChildAt(i);
				if (isCacheable(child)) {
					child.destroyDrawingCache();
				}
			}
		}
	}

	private static boolean isCacheable(View child) {
		if (ScreenManagerHolder.forceCacheDraw) {
			return true;
		}
		return BitmapUtils.isPluginView(child);
	}

	/**
	 * Returns null, rather than throwing, for an index past the built grids.
	 */
	public ScreensPreviewGridView getPreviewGrid(int index) {
		ScreensPreviewGridView gridView = null;
		if (gridViews != null && gridViews.size() > index) {
			gridView = gridViews.get(index);
		}
		return gridView;
	}

	public List<ScreensPreviewGridView> getPreviewGrids() {
		return this.gridViews;
	}

	/**
	 * Unlike getPreviewGrid, this throws if currentPage is outside the built grids.
	 */
	public ScreensPreviewGridView getCurrentGrid() {
		return gridViews.get(currentPage);
	}

	/**
	 * First moves the dragged entry from dragIndex to dropPage. Then, if the target slot on the
	 * current grid differs from dropPage, moves the item at dropPage, screen and entry together,
	 * to that slot. With currentPage 0, dropPage 2 and preferred index 5, the screen at 2 moves to
	 * 5.
	 */
	public void moveDraggedTo(int fromPage, int preferredDropIndex) {
		moveDragItem();
		int originalIndex = this.dropPage;
		int targeIndex = currentPage * 9 + preferredDropIndex;

		if (originalIndex != targeIndex) {
			PreviewItemView source = getPreviewItem(originalIndex);
			if (source == null) {
				return;
			}
			source.movePageTo(targeIndex);
		}
	}

	void moveDragItem() {
		// Does nothing when dragIndex equals dropPage. With dragIndex 1 and dropPage 4, entry 1
		// moves to index 4 and the entries that were at 2 to 4 shift down by one.
		if (dragIndex != dropPage) {
			PreviewPage p = previews.remove(dragIndex);
			previews.add(dropPage, p);
		}
	}

	/**
	 * Index 11 looks in grid 1, slot 2. A missing grid gives null.
	 */
	public PreviewItemView getPreviewItem(int itemIndex) {
		PreviewItemView result = null;
		int pageIndex = itemIndex / 9;
		int indexInPage = itemIndex % 9;
		ScreensPreviewGridView gridView = getPreviewGrid(pageIndex);
		if (gridView != null) {
			result = gridView.getChildView(indexInPage);
		}
		return result;
	}

	/**
	 * Hides the slot at index % 9 on grid index / 9 and shows every other slot there. Add-page
	 * cells are skipped.
	 */
	public void highlightItem(int index) {
		int pageIndex = index / 9;

		int indexInPage = index % 9;
		ScreensPreviewGridView gridView = getPreviewGrid(pageIndex);
		if (gridView != null) {
			int childCount = gridView.getChildCount();
			for (int idx = 0; idx < childCount; idx++) {
				PreviewItemView item = (PreviewItemView) gridView
						.getChildAt(idx);
				if (item.isDragging()) {
					continue;
				}
				if (indexInPage == idx) {
					item.setVisibility(View.INVISIBLE);
				} else {
					item.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	public void showAllItems() {
		int size = gridViews.size();
		for (int index = 0; index < size; index++) {
			ScreensPreviewGridView gridView = getPreviewGrid(index);
			// Stops at the first missing grid.
			if (gridView == null) {
				break;
			}
			int childCount = gridView.getChildCount();
			for (int idx = 0; idx < childCount; idx++) {
				PreviewItemView item = (PreviewItemView) gridView
						.getChildAt(idx);
				if (item.isDragging()) {
					continue;
				}
				item.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onPageScrolled(MySlideView2 slideView, int fromX, int toX) {
		// currentPage follows the scroll target only when fromX is 3 or 4.
		if (fromX == 3 || fromX == 4) {
			currentPage = toX;
		}
	}

	@Override
	public void onPageSelected(MySlideView2 slideView, int page) {

	}

	/**
	 * Returns whether a scroll message was queued. With canScroll as written, both this and
	 * scrollPrevious return false and queue nothing.
	 */
	public boolean scrollNext(int dragPosition) {
		boolean flag = false;
		if (canScroll(false)) {
			sendScrollMessage(false, dragPosition);
			flag = true;
		}
		return flag;

	}

	public boolean scrollPrevious(int dragPosition) {
		boolean flag = true;
		if (canScroll(true)) {
			sendScrollMessage(true, dragPosition);
		} else {
			flag = false;
		}
		return flag;

	}

	// Switching between preview grids is never allowed
	boolean canScroll(boolean isPrevious) {
		return isPrevious ? false : false;
	}

	/**
	 * Drops any queued message 2 and sends a new one after 500 ms. While one is pending, further
	 * calls are ignored until cancelScroll or the handler clears scrollPending.
	 */
	private void sendScrollMessage(boolean isPrevious, int dragPosition) {
		if (!scrollPending) {
			messageHandler.removeMessages(2);
			Bundle bundle = new Bundle();
			bundle.putBoolean("extra_previous", isPrevious);
			bundle.putInt("extra_dragviewpositioninparent",
					dragPosition);
			Message msg = PackageUtils.obtainMessage(messageHandler,
					2, bundle, null);
			scrollPending = true;
			messageHandler.sendMessageDelayed(msg,
					500);
		}
	}

	public void cancelScroll() {
		messageHandler.removeMessages(2);
		scrollPending = false;
	}

	/**
	 * Moves the dragged entry to the same slot on the next grid, capped at the end of the list.
	 * With 12 previews and slot 5, 9 + 5 = 14 becomes 11. The drag helper then gets slot 2, both
	 * grids refresh and the slide view scrolls forward.
	 */
	final void advancePage(int dragPosition) {
		currentPage++;
		int indexInWorkspace = currentPage * 9 + dragPosition;
		int finalIndex = indexInWorkspace < previews.size() ? indexInWorkspace
				: previews.size() - 1;
		PreviewPage p = previews.remove(dragIndex);
		dragIndex = finalIndex;
		previews.add(dragIndex, p);
		managerLayout.dragHelper.setPositions(dragIndex % 9, false);
		getPreviewGrid(currentPage - 1).refreshItems();
		getCurrentGrid().refreshItems();
		managerLayout.slideView.scrollToNext();

	}

	/**
	 * Moves the dragged entry to the same slot on the previous grid. From grid 1 with slot 4, it
	 * goes to index 4, then both grids refresh and the view scrolls back.
	 */
	final void retreatPage(int dragPosition) {
		PreviewPage p = previews.remove(dragIndex);
		dragIndex = currentPage * 9 - 1;
		currentPage--;
		dragIndex = currentPage * 9 + dragPosition;
		previews.add(dragIndex, p);
		managerLayout.dragHelper.setPositions(dragIndex % 9, false);
		getPreviewGrid(currentPage + 1).refreshItems();
		getCurrentGrid().refreshItems();
		managerLayout.slideView.scrollToPrevious();

	}

	/**
	 * Outside a drag, every index can be shown. During a drag, the dragged index and any index
	 * past the list's end cannot.
	 */
	boolean canDropAt(int indexInWorkspace) {
		return !isDragging()
				|| (dragIndex != indexInWorkspace && indexInWorkspace < previews
						.size());
	}

	/**
	 * Acts on the last grid. With no grids built, the lookup throws.
	 */
	void setLastPageSelected(boolean selected) {
		gridViews.get(gridViews.size() - 1).setLastChildVisible(selected);
	}

	public void resetDrag() {
		dragStartPage = -1;
		dropPage = -1;
		dragIndex = -1;
	}

	boolean isDragging() {
		return dragStartPage != -1;
	}

	public void attach() {
		registerScreenReceiver();
	}

	/**
	 * recyclePage skips bitmaps that are already recycled, so a later regeneratePreviews can
	 * recycle this list again without error.
	 */
	public void detach() {
		unregisterScreenReceiver();
		recyclePages(previews);
		managerLayout.slideView.removeAllViews();
	}

	private void registerScreenReceiver() {
		// Exceptions from registering or unregistering are swallowed, so a detach without a
		// matching attach does not throw.
		try {
			context.registerReceiver(screenReceiver, receiverFilter);
		} catch (Exception e) {
		}

	}

	private void unregisterScreenReceiver() {
		try {
			context.unregisterReceiver(screenReceiver);
		} catch (Exception e) {
		}
	}

	void recyclePage(PreviewPage p) {
		// Skips null pages, add-page entries with no bitmap, and bitmaps that are already
		// recycled.
		if (null != p
				&& p.getBitmap() != null
				&& !p.getBitmap().isRecycled()) {
			p.getBitmap().recycle();
		}
	}

	void recyclePages(List<PreviewPage> pages) {
		if (pages == null) {
			return;
		}
		for (PreviewPage page : pages) {
			recyclePage(page);
		}
	}
}
