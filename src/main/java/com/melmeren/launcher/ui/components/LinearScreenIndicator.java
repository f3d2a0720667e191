/*
 * Row of page dots that marks the selected screen and can pass clicks on the dots to a listener.
 * setScreenCount rebuilds every dot, picks a drawable set by count and applies the selection, and
 * setSelection moves it later. Up to 9 dots are drawn as separate images; above 9 the unselected
 * drawable becomes the row's background, only the selected dot is drawn, and onLayout stretches
 * the dots to share the full width.
 */
package com.melmeren.launcher.ui.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melmeren.launcher.R;

public class LinearScreenIndicator extends LinearLayout {
    
    private LayoutInflater inflater;
    private Drawable selectedDrawable;
    private Drawable unselectedDrawable;
    private int selectedIndex;
    private float lastIndex;
    private View.OnClickListener itemClickListener;
    /**
     * Dot count above which the compact "ex" drawables and the stretched layout are used.
     */
    private int exThreshold = 9;

    public LinearScreenIndicator(Context context) {
        super(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public LinearScreenIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setScreenCount(final int count, final int selected, final View.OnClickListener listener) {
        selectedIndex = selected;
        itemClickListener = listener;
        removeAllViews();
        for (int i = 0; i < count; i++) {
            // New dots get the previous drawables here, which applySelection replaces below.
            addIndicatorItem(false);
        }
        // Must run after the dots are added, since the drawable set depends on the child count.
        updateDrawables();
        if (getChildCount() > exThreshold) { // 9
            LinearScreenIndicator.this.setBackgroundDrawable(unselectedDrawable);
        } else {
            LinearScreenIndicator.this.setBackgroundDrawable(null);
        }
        // Redraws every dot with the drawables picked for the new count.
        applySelection(selectedIndex);
        lastIndex = (float)selected;
    }
    
    private void addIndicatorItem(boolean toScene) {
        // true inserts at the front, false appends at the end.
        int index = toScene ? 0 : getChildCount();
        ImageView imageView = (ImageView)inflater.inflate(R.layout.screen_indicator_item, this, false);
        addView(imageView, index);
        updateItemDrawable(imageView, index, false);
        // A null listener leaves the dots without click handling.
        if (itemClickListener != null) {
            imageView.setOnClickListener(itemClickListener);
        }
    }

    private Drawable loadDrawable(final boolean isSelected, final String resPath, final int resId) {
        // Returns the drawable for resId from the context's resources.
        return resPath == null
                ? getContext().getResources().getDrawable(resId)
                : getContext().getResources().getDrawable(resId);
    }

    private void updateDrawables() {
        // Example: 9 dots use the normal set; 10 dots use the "ex" set.
        if (getChildCount() <= exThreshold) { // 9
            selectedDrawable = loadDrawable(true, null, R.drawable.indicator_applist_selected);
            unselectedDrawable = loadDrawable(false, null, R.drawable.indicator_applist_bg);
        } else {
            selectedDrawable = loadDrawable(true, null, R.drawable.indicator_applist_ex_selected);
            unselectedDrawable = loadDrawable(false, null, R.drawable.indicator_applist_ex_bg);
        }
    }
    
    /**
     * Takes effect on the next applySelection, not right away.
     */
    public void setSelectedDrawable(final Drawable drawable) {
        selectedDrawable = drawable;
    }
    
    public void setUnSelectedDrawable(final Drawable drawable) {
        unselectedDrawable = drawable;
    }
    
    private void updateItemDrawable(final ImageView image, final int index, final boolean selected) {
        // With more than 9 dots the selected dot is a background and unselected ones are blank,
        // because the row's background shows the track.
        int childCount = getChildCount();
        if (selected) {
            if (childCount > exThreshold) { // 9
                image.setBackgroundDrawable(selectedDrawable);
                image.setImageDrawable(null);
            } else {
                image.setBackgroundDrawable(null);
                image.setImageDrawable(selectedDrawable);
            }
        } else {
            if (getChildCount() > exThreshold) { // 9
                image.setBackgroundDrawable(null);
                image.setImageDrawable(null);
            } else {
                image.setBackgroundDrawable(null);
                image.setImageDrawable(unselectedDrawable);
            }
        }
    }

    public void setSelection(int index) {
        int childCount = getChildCount();
        // Indexes outside the current dots are ignored.
        if (index >= 0 && index < childCount) {
            // If the stored selection is invalid, for example after fewer dots were set, the new
            // index is always applied.
            if (selectedIndex >= 0 && selectedIndex < childCount) {
                if (selectedIndex != index) {
                    applySelection(index);
                }
            } else {
                applySelection(index);
            }
        }
    }

    private void applySelection(int selectedIndex) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            ImageView childAt = (ImageView)getChildAt(i);
            // Stops any running animation so the dot shows its new drawable at once.
            childAt.clearAnimation();
            updateItemDrawable(childAt, i, i == selectedIndex);
        }
        // Stored after the loop so setSelection compares against the applied index.
        this.selectedIndex = selectedIndex;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // An empty row lays out nothing, since the dot size is read from the first child.
        if (getChildCount() != 0) {
            int width = getMeasuredWidth();
            int screenIndicatorWidth = getChildAt(0).getMeasuredWidth();
            int height = getChildAt(0).getMeasuredHeight();
            if (getChildCount() > exThreshold) { // 9
                // Example: 12 dots in 600px gives 50px each and an offset of 0.
                screenIndicatorWidth = width / getChildCount();
            }
            // Centers the row; example: 5 dots 20px wide in 200px gives (200 - 100) / 2 = 50.
            int xOffset = (width - getChildCount() * screenIndicatorWidth) / 2;
            final int top = 0;
            final int bottom = height;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).layout(
                    i * screenIndicatorWidth + xOffset, 
                    top,
                    i * screenIndicatorWidth + xOffset + screenIndicatorWidth, 
                    bottom);
            }
        }
    }
}
