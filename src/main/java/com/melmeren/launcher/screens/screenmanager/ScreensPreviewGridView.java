/*
 * One page of the screen manager: a three-column grid that shows up to nine screen thumbnails from
 * the presenter's previews list. setup fixes the cell geometry from the presenter and installs an
 * empty adapter, and refreshItems copies this page's slice into it. getScreenIndexAt and
 * getCellPosition convert between pixels and the 0–8 slot using the same margins, gaps and cell
 * size. ScreenManagerLayout.findScreenAt uses getScreenIndexAt for hit-testing.
 */
package com.melmeren.launcher.screens.screenmanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import unnamed.BaseDialog;
import unnamed.PreviewItemView;
import unnamed.PreviewPage;
import unnamed.ScreenListAdapter;
import unnamed.ScreenPreviewPresenter;

public class ScreensPreviewGridView extends GridView {
    private int pageIndex;
    private ScreenPreviewPresenter gridConfig;
    private ScreenManagerLayout screenManager;
    private ScreenListAdapter gridAdapter;
    /**
     * Static, so every instance shares the one dialog reference.
     */
    private static BaseDialog sharedLoader;

    public static void setSharedLoader(BaseDialog l) {
        sharedLoader = l;
    }

    /**
     * Shows a dialog over the manager and keeps it until its button clears it.
     */
    public static void showDialog(BaseDialog dialog) {
        sharedLoader = dialog;
        dialog.show();
    }

    public ScreensPreviewGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScreensPreviewGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScreensPreviewGridView(Context context) {
        this(context, null);
    }

    /**
     * Stretch mode 0 is NO_STRETCH, so columns stay exactly previewWidth wide and match the
     * arithmetic in getScreenIndexAt. Items are loaded at once only if the overlay is already
     * open.
     */
    public void setup(ScreenManagerLayout layout, ScreenPreviewPresenter controller, int pageIndex) {
        screenManager = layout;
        gridConfig = controller;
        this.pageIndex = pageIndex;
        setHorizontalSpacing(gridConfig.gapWidth);
        setVerticalSpacing(gridConfig.gapHeight);
        setColumnWidth(gridConfig.previewWidth);
        setNumColumns(3);
        setStretchMode(0);

        gridAdapter = new ScreenListAdapter(getContext(), screenManager, gridConfig, pageIndex, new LinkedList<PreviewPage>());
        gridAdapter.setNotifyOnChange(false);
        setAdapter(gridAdapter);

        if (screenManager.isOverlayShown()) {
            refreshItems();
        }
    }

    /**
     * Does nothing while the workspace reports itself scrollable. Takes previews [pageIndex × 9,
     * (pageIndex + 1) × 9), cut at the list size: with 12 previews, page 1 gets indices 9 to 11.
     */
    public void refreshItems() {
        if (!screenManager.screenProvider.isScrollable()) {
            screenManager.updateCurrentScreen();
            if (gridConfig.previews != null && gridConfig.previews.size() > 0) {
                List<PreviewPage> previews = new ArrayList<PreviewPage>();
                int offset = pageIndex * 9;
                int limit = (pageIndex + 1) * 9;

                while (offset < limit && offset < gridConfig.previews.size()) {
                    previews.add(gridConfig.previews.get(offset));
                    offset++;
                }

                // In drag mode, when the whole list holds fewer than nine screens, a PreviewPage
                // with a null first argument is appended after the real slots.
                if (previews.size() < 9 && screenManager.isInDragMode() && gridConfig.previews.size() < 9) {
                    previews.add(new PreviewPage(null, false, false, false));
                }
                gridAdapter.replaceScreens(previews);
            }
        }
    }

    /**
     * Positions past the current item list report false.
     */
    public boolean hasItemAt(int position) {
        List<PreviewPage> items = gridAdapter.getScreens();
        if (position < items.size()) {
            return items.get(position).hasBitmap();
        }
        return false;
    }

    private int getCellWidth() {
        return gridConfig.previewWidth;
    }

    private int getCellHeight() {
        return gridConfig.previewHeight;
    }

    /**
     * Changes the last child only when it is being dragged; otherwise nothing happens.
     */
    public void setLastChildVisible(boolean visible) {
        PreviewItemView itemView = (PreviewItemView)getChildAt(getChildCount() - 1);

        if (itemView != null && PreviewItemView.isItemDragging(itemView)) {
            if (visible) {
                itemView.setVisibility(View.VISIBLE);
                return;
            }
            itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the margin and one leading gap, then divides by cell plus gap. Example: marginTop
     * 40, gap 10, cell 200 and y = 300 give (300 − 50) / 210 = 1. The separate >= 0 checks reject
     * points before the first cell, which truncating division would map to 0. A point in the gap
     * after a cell counts as that cell.
     */
    public Integer getScreenIndexAt(int x, int y) {
        Integer screenIndex = null;
        int cellHeight = getCellHeight();
        int cellWidth = getCellWidth();
        int gapW = gridConfig.gapWidth;
        int gapH = gridConfig.gapHeight;

        int row = (y - gridConfig.marginTop - gapH) / (cellHeight + gapH);

        if (y - gridConfig.marginTop - gapH >= 0 && row < 3) {

            int col = (x - gridConfig.marginLeft - gapW) / (cellWidth + gapW);

            if (x - gridConfig.marginLeft - gapW >= 0 && col < 3) {
                screenIndex = row * 3 + col;
            }
        }
        return screenIndex;
    }

    /**
     * Inverse of getScreenIndexAt: returns a slot's top-left pixel, or null for slots 9 and above.
     * Example: slot 4 is col 1, row 1, so x = cellWidth + 2 × gapWidth + marginLeft.
     */
    public int[] getCellPosition(int screenIndex) {
        if (screenIndex + 1 > 9) return null;
        int[] position = new int[2];
        int col = screenIndex % 3;
        int row = screenIndex / 3;
        int cellWidth = getCellWidth();
        int cellHeight = getCellHeight();
        int gapW = gridConfig.gapWidth;
        int gapH = gridConfig.gapHeight;
        position[0] = col * (cellWidth + gapW) + gapW + gridConfig.marginLeft;
        position[1] = row * (cellHeight + gapH) + gapH + gridConfig.marginTop;
        return position;
    }

    /**
     * Returns null when position is at or past the child count.
     */
    public PreviewItemView getChildView(int position) {
        return getChildCount() > position ? (PreviewItemView)getChildAt(position) : null;
    }
}
