/*
 * A ViewPager whose paging can be switched off for the rest of a gesture. While blocked is set, it
 * neither intercepts nor handles touches. Each ACTION_DOWN clears the flag before interception
 * runs, so a block lasts until the next gesture starts.
 */
package com.melmeren.launcher.ui.components;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ThemeViewPager extends ViewPager {
    private boolean blocked;
    
    public ThemeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemeViewPager(Context context) {
        super(context);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            blocked = false;
        }
        return super.dispatchTouchEvent(e);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return blocked ? false : super.onInterceptTouchEvent(e);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return blocked ? false : super.onTouchEvent(e);
    }
}
