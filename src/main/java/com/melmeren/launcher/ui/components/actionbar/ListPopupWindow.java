/*
 * Wraps a PopupWindow that lists an adapter's items in a DropDownListView below an anchor view.
 * The setters only store configuration. show builds the list on its first call through
 * computeHeight, then either opens the popup as a drop-down or, if it is already showing, updates
 * its size and position. An anchor must be set before show, because sizing and placement read it.
 */
package com.melmeren.launcher.ui.components.actionbar;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import unnamed.DropDownListView;
import unnamed.PopupDataObserver;

/**
 * A ListPopupWindow anchors itself to a host view and displays a list of choices
 * in a drop-down {@link PopupWindow}.
 */
public class ListPopupWindow {
	private Context context;
	private PopupWindow popup;
	private ListAdapter adapter;
	private View anchorView;
	/**
	 * Layout constants: -2 is WRAP_CONTENT, -1 is MATCH_PARENT, and any other value is an exact
	 * pixel size.
	 */
	private int height = -2;
	private int width = -2;
	private DropDownListView dropDownList;
	private boolean overlapAnchor;
	private DataSetObserver observer;
	/**
	 * Scratch rect for reading background padding in setContentWidth and computeHeight.
	 */
	private Rect tempRect = new Rect();
	private int verticalOffset;
	private int horizontalOffset;
	
	private AdapterView.OnItemClickListener itemClickListener;

	/**
	 * Construct a new ListPopupWindow.
	 * 
	 * @param context
	 *            Context used for contained views.
	 */
	public ListPopupWindow(Context context, AttributeSet attrs, int style) {
		this.context = context;
		popup = new PopupWindow(context, attrs, style);
		// The popup never asks for the soft keyboard, and it takes focus so the list can receive
		// key input.
		popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		popup.setFocusable(true);
	}

	/* Sets the adapter that provides the data and the views to represent the data
	 * in this popup window.
	 * 
	 * @param adapter The adapter to use to create this window's content.
	 */
	public void setAdapter(ListAdapter adapter) {
	    // The observer is created once and reused. Before a new adapter is stored, it is
	    // unregistered from the old one so that adapter stops notifying this popup.
	    if (observer == null) {
	        observer = new PopupDataObserver(this, null);
	    } else if (this.adapter != null) {
	        this.adapter.unregisterDataSetObserver(observer);
	    }
		this.adapter = adapter;
		if (adapter != null) {
		    adapter.registerDataSetObserver(observer);
		}

		// A list that already exists switches at once. Otherwise computeHeight passes the adapter
		// in when it builds the list.
		if (dropDownList != null) {
			dropDownList.setAdapter(this.adapter);
		}
	}

	public void setAnchorView(View anchor) {
		anchorView = anchor;
	}

	/*
	 * Sets the popup width; the horizontal padding of the popup background,
	 * if any, is added to the given width.
	 */
	public void setContentWidth(int width) {
		// Example: a 200px width with 8px left and right background padding stores 216.
		final Drawable popupBackground = popup.getBackground();
		if (popupBackground != null) {
			popupBackground.getPadding(tempRect);
			this.width = tempRect.left + tempRect.right + width;
		} else {
			this.width = width;
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener clickListener) {
		itemClickListener = clickListener;
	}

	/**
	 * Show the popup list. If the list is already showing, this method will
	 * recalculate the popup's size and position.
	 */
	public void show() {
		// Must run first in both branches, because on the first call it creates the list and sets
		// verticalOffset.
		int height = computeHeight();
		final int width;
		final int popupHeight;
		if (popup.isShowing()) {
			// While showing, WRAP_CONTENT width becomes the anchor's current width, and
			// MATCH_PARENT height becomes the computed available height.
			if (this.width == ViewGroup.LayoutParams.MATCH_PARENT) {
				width = ViewGroup.LayoutParams.MATCH_PARENT;
			} else if (this.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
				width = anchorView.getWidth();
			} else {
				width = this.width;
			}

			if (this.height == ViewGroup.LayoutParams.MATCH_PARENT) {
				popup.setWindowLayoutMode(this.width == ViewGroup.LayoutParams.MATCH_PARENT
						? ViewGroup.LayoutParams.MATCH_PARENT : 0, 0);
				popupHeight = height;
			} else if (this.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
				popupHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
			} else {
				popupHeight = this.height;
			}
			
			popup.setOutsideTouchable(true);

			popup.update(anchorView, horizontalOffset, verticalOffset, width, popupHeight);
		} else {
			// Before the first show, exact sizes go through setWidth and setHeight, with a layout
			// mode of 0 for that dimension. Only MATCH_PARENT or WRAP_CONTENT are passed as modes.
			if (this.width == ViewGroup.LayoutParams.MATCH_PARENT) {
				width = ViewGroup.LayoutParams.MATCH_PARENT;
			} else if (this.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
				popup.setWidth(anchorView.getWidth());
				width = 0;
			} else {
				popup.setWidth(this.width);
				width = 0;
			}

			if (this.height == ViewGroup.LayoutParams.MATCH_PARENT) {
				popupHeight = ViewGroup.LayoutParams.MATCH_PARENT;
			} else if (this.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
				popupHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
			} else {
				popup.setHeight(this.height);
				popupHeight = 0;
			}
			
			popup.setWindowLayoutMode(width, popupHeight);

			popup.setOutsideTouchable(true);

			popup.showAsDropDown(anchorView, horizontalOffset, verticalOffset);
		}
	}

	/**
	 * Dismiss the popup window.
	 */
	public void dismiss() {
		popup.dismiss();
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		popup.setOnDismissListener(listener);
	}
	
	public boolean isShowing() {
	    return popup.isShowing();
	}

	public ListView getListView() {
	    return dropDownList;
	}

	/**
	 * Builds the list on the first call and makes it the popup content. The result is the
	 * background's vertical padding plus the height reported as available below the anchor; for
	 * example, 16px of padding and 800px available give 816.
	 */
	private int computeHeight() {
		int totalHeight = 0;
		if (dropDownList == null) {
			Context context = this.context;
			dropDownList = new DropDownListView(context);
			
			dropDownList.setAdapter(adapter);
			dropDownList.setOnItemClickListener(itemClickListener);
			dropDownList.setFocusable(true);
			dropDownList.setFocusableInTouchMode(true);
			
			popup.setContentView(dropDownList);
		} else {
			ViewGroup group = (ViewGroup)popup.getContentView();
		}
		
		final Drawable background = popup.getBackground();
		if (background != null) {
		    background.getPadding(tempRect);
		    totalHeight += tempRect.top + tempRect.bottom;

            // Unless overlapAnchor is set, a negative top padding is used as the offset, which
            // pulls the popup up by its background's top padding.
            if (!this.overlapAnchor) {
                this.verticalOffset = -tempRect.top;
            }
		}
		
		final int anchorHeight = popup.getMaxAvailableHeight(anchorView, verticalOffset, true);
		return totalHeight + anchorHeight;
	}
}
