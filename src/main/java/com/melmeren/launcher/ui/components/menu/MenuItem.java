/*
 * A menu cell that shows an entry's title with its icon drawn above the text.
 */
package com.melmeren.launcher.ui.components.menu;

import android.content.Context;
import android.util.AttributeSet;

import com.melmeren.launcher.view.TextView;

import unnamed.MenuItemImpl;

public class MenuItem extends TextView {
	
	public MenuItem(Context context) {
		super(context);
	}
	
	public MenuItem(Context context, AttributeSet attr) {
		super(context, attr);
	}
	
	public MenuItem(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}
	
	public void bindItem (MenuItemImpl obj) {
		setText(obj.title);
		// The icon takes the top slot; the zeros leave the other sides empty.
		setCompoundDrawablesWithIntrinsicBounds(0, obj.iconRes, 0, 0);
	}
}
