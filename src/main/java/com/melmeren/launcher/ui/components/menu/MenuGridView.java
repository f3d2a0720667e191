/*
 * Sizes a menu grid to fit all of its items and gives that height to the PopupWindow that holds
 * it. setPopupWindow must be called before the first measure pass, or onMeasure throws. The row
 * count in onMeasure uses column and spacing values copied in the setter overrides. Detaching the
 * grid dismisses the popup.
 */
package com.melmeren.launcher.ui.components.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

public class MenuGridView extends GridView {
	private View measureView;
	private PopupWindow popupWindow;
	
	/**
	 * Copy of the value last passed to setNumColumns, kept for the row count in onMeasure.
	 */
	private int numColumns = 4;
	private int verticalSpacing = 0;
	
	public MenuGridView (Context context) {
		this(context, null);
	}
	
	public MenuGridView (Context context, AttributeSet attr) {
		this(context, attr, 0);
	}
	
	public MenuGridView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}
	
	@Override
	public void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		if (popupWindow == null) {
			throw new IllegalStateException("popupWindow is not initialized.");
		}
		
		ListAdapter adapter = this.getAdapter();
		if (adapter != null && adapter.getCount() > 0) {
			// Passing the cached measureView as the convert view lets the adapter reuse one
			// scratch view on each measure.
			View v = adapter.getView(0, measureView, this);
			if (v != measureView) {
				measureView = v;
			} 
			
			LayoutParams p = (LayoutParams) v.getLayoutParams();
			if (p == null) {
				p = new AbsListView.LayoutParams(
			        ViewGroup.LayoutParams.MATCH_PARENT,
			        ViewGroup.LayoutParams.WRAP_CONTENT, 0);
			    v.setLayoutParams(p);
			}
			
			// An UNSPECIFIED parent spec with no padding lets the item take the size its own
			// layout params ask for.
			int childWidthSpec = this.getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, p.width);
			int childHeightSpec = this.getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, p.height);
			v.measure(childWidthSpec, childHeightSpec);
			
			int vHeight = v.getMeasuredHeight();
			// Ceiling division: 9 items in 4 columns gives 8 / 4 + 1 = 3 rows. An empty adapter
			// never reaches here.
			int rowCount = (adapter.getCount() - 1) / numColumns + 1;
			
			// Spacing counts only between rows, so 3 rows add 2 gaps.
			int totalPaddingHeight = this.getPaddingTop() + this.getPaddingBottom() + (rowCount - 1) * verticalSpacing;
			
			// Every row is assumed to be as tall as the first item.
			int totalHeight = vHeight * rowCount + totalPaddingHeight;
					
			// The popup is set to the same height, so the whole grid shows without scrolling.
			popupWindow.setHeight(totalHeight);
			
			// Used to resize the gridview when a new item is added
			this.setMeasuredDimension(this.getMeasuredWidth(), totalHeight);
		}
	}
	
	@Override
	public boolean hasWindowFocus() {
		// Always report window focus.
		return true;
	}
	
	public void setPopupWindow(PopupWindow popupWindow) {
		this.popupWindow = popupWindow;
	}
	
	@Override
	public void setNumColumns(int numColumns) {
		super.setNumColumns(numColumns);
		this.numColumns = numColumns;
	}

	@Override
	public void setVerticalSpacing(int verticalSpacing) {
		super.setVerticalSpacing(verticalSpacing);
		this.verticalSpacing = verticalSpacing;
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Any exception thrown while dismissing the popup is ignored, so detaching still finishes.
		try {
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
		} catch (Exception e) {}
	}
		
}
