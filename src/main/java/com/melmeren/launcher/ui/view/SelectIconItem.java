/*
 * A list item that binds its icon ImageView and label TextView from inflated children once
 * inflation completes, then exposes setters for the icon, the label text and the label colour.
 */
package com.melmeren.launcher.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmeren.launcher.R;

public class SelectIconItem extends RelativeLayout{
	
	private ImageView iconView;
	private TextView labelView;
	
	public SelectIconItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SelectIconItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelectIconItem(Context context) {
		super(context);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Both fields stay null until inflation finishes, so the setters must not be called on an
		// instance created in code without these children.
		iconView = (ImageView) findViewById(R.id.icon);
		labelView = (TextView) findViewById(R.id.label);
	}
	
	public void setIcon(Drawable icon) {
		iconView.setImageDrawable(icon);
	}
	
	public void setLabel(CharSequence label) {
		labelView.setText(label);
	}
	
	public void setLabelTextColor(int color) {
		labelView.setTextColor(color);
	}

}
