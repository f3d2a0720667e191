/*
 * A cell layout for drawer pages. Its grid size always comes from the drawer preferences, and
 * setLayout ignores what it is given. Children added with no explicit index are placed at the
 * position of their item's cell.
 */
package com.melmeren.launcher.drawer.apps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.melmeren.launcher.CellLayout;

import unnamed.BaseItemInfo;
import unnamed.CellDimensions;
import unnamed.LauncherPreferences;

public class DrawerCellLayout extends CellLayout {
	public DrawerCellLayout(Context context) {
		super(context);
		setupCells();
	}

	public DrawerCellLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupCells();
	}

	public DrawerCellLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupCells();
	}

	private void setupCells() {
		// Runs after the superclass constructor, so the registered sizes are those CellLayout set
		// up.
		CellDimensions.register(cellWidth, cellHeight);
	}

	public void addViewOrdered(View view, boolean reverse) {
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = generateDefaultLayoutParams();
			if (layoutParams == null) {
				throw new IllegalArgumentException(
						"generateDefaultLayoutParams() cannot return null");
			}
		}
		// Reverse puts the view at index 0; otherwise -1 goes straight to CellLayout's addView
		// without passing through resolveIndex here.
		super.addView(view, reverse ? 0 : -1, layoutParams);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		index = resolveIndex(child, index);
		super.addView(child, index, params);
	}

	@Override
	protected boolean addViewInLayout(View child, int index,
                                      ViewGroup.LayoutParams params) {
		index = resolveIndex(child, index);
		return super.addViewInLayout(child, index, params);
	}

	// Unspecified indexes are derived from the item's cell position
	private int resolveIndex(View child, int index) {
		if (index < 0 && child.getTag() instanceof BaseItemInfo) {
			BaseItemInfo info = (BaseItemInfo) child.getTag();
			int i = info.cellX;
			// Row-major slot: with 4 columns, cell (2, 1) gives 1 * 4 + 2 = 6, which is used only
			// if 6 is no more than the child count; otherwise the negative index is kept.
			int c = info.cellY * getCountX() + i;
			if (c <= getChildCount()) {
				index = c;
			}
		}
		return index;
	}

	@Override
	public int[] getCellGridSize() {
		return LauncherPreferences.getDrawerLayout(getContext());
	}

	@Override
	public void setLayout(int[] layout) {
	}
}
