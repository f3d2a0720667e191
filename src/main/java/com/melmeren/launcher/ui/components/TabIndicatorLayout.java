/*
 * Notifies a listener when its width changes during layout. When its first two children are both
 * visible, it trims the second child's horizontal bounds to match the first child's width within
 * one tab slot. setTabCount must set a nonzero value before such a layout, because the slot width
 * is divided by it.
 */
package com.melmeren.launcher.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.CompletionListener2;

public class TabIndicatorLayout extends LinearLayout {
    private CompletionListener2 sizeListener;
    private int lastWidth;
    private int tabCount;

    public TabIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabIndicatorLayout(Context context) {
        super(context);
    }
    
    public void setOnSizeChangedListener(CompletionListener2 listener) {
        sizeListener = listener;
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        
        // Fires only when the layout changed and the width differs from the last one reported.
        // lastWidth starts at 0, so the first nonzero width fires.
        if (changed && getWidth() != lastWidth && sizeListener != null) {
            lastWidth = getWidth();
            sizeListener.onComplete();
        }
        
        if (getChildCount() > 1) {
            View label = getChildAt(0);
            View temp = getChildAt(1);
            
            if (label.getVisibility() == VISIBLE && temp.getVisibility() == VISIBLE) {
                // Example: 900px wide with 3 tabs and a 200px label gives (300 − 200) × 0.5 = 50,
                // so 50px comes off each side of the second child.
                final int diff = (int)((getMeasuredWidth() / tabCount - label.getMeasuredWidth()) * 0.5f);
                
                temp.layout(temp.getLeft() + diff, temp.getTop(), temp.getRight() - diff, temp.getBottom());
            }
        }
    }
    
    public void setTabCount(int value) {
        tabCount = value;
    }
}
