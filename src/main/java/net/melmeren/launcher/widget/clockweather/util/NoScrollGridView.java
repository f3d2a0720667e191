/*
 * A grid view that never passes touch events to the grid's own handling, so touches do not scroll
 * it.
 */
package net.melmeren.launcher.widget.clockweather.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class NoScrollGridView extends GridView {

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
	// Returning false without calling super leaves each event unhandled by this view.
	return false;
    }
}
