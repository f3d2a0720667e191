/*
 * Abstract ViewGroup that adds no state: its constructors only forward to ViewGroup and its
 * onLayout does nothing, so a subclass must override onLayout to place any children.
 */
package mobi.zalrefen.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public abstract class WidgetCellLayout extends ViewGroup {

	public WidgetCellLayout(Context context) {
		super(context);
	}

	public WidgetCellLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WidgetCellLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}
	
}
