/*
 * Shows one ImageView dot per page in a horizontal row, highlights the current page, and reports
 * taps on other dots to a listener. setup must run before the page methods, because it sets the
 * style, listener and maxVisible that they read. When there are more dots than maxVisible, the row
 * switches to compact drawables and stretches every child to an equal share of the display width.
 * Falling back to exactly maxVisible restores the saved width and the style drawables. With
 * reverse set, getChildAt and removeViewAt mirror the indices they are given.
 */
package com.melmeren.launcher.ui.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melmeren.launcher.R;

import unnamed.DisplayUtils;
import unnamed.IndexSelectListener;
import unnamed.ThemeDrawables;

public class ScreenIndicator extends LinearLayout implements View.OnClickListener {
	/**
	 * Count of normal-size indicators that fit across the display. Once the child count goes above
	 * it, the row is in compact mode.
	 */
	private int maxVisible;
	private int currentPage;
	/**
	 * Layout width saved the first time indicators are stretched, so that restoreSize can put it
	 * back. Null means nothing has been saved yet.
	 */
	private Integer originalWidth;
	private Integer originalHeight;
	private boolean reverse;
	/**
	 * Styles 1 and 2 try theme drawables by name and fall back to built-in resources. Any other
	 * value uses the built-in resources only.
	 */
	private int style;
	private Drawable currentDrawable;
	private Drawable normalDrawable;
	private IndexSelectListener pageListener;
	private LayoutInflater inflater;
	
	public ScreenIndicator(Context context) {
		super(context);
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public ScreenIndicator(Context context, AttributeSet atts) {
		super(context, atts);
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Removes all existing children and adds count new ones. It then picks drawables and
	 * maxVisible for the display, stretches the indicators if they overflow, and highlights
	 * pageIndex.
	 */
	public void setup(int style, int count, int pageIndex, IndexSelectListener listener) {
        this.style = style;
        currentPage = pageIndex;
        pageListener = listener;
        // Set before the children are created, because updateIndicator compares the child count
        // with it. updateMaxVisible replaces it right after.
        maxVisible = 10;
        removeAllViews();
        
        for (int i = 0; i < count; i++) {
            createIndicator(-1);
        }
        updateMaxVisible(true);
        
        if (count > maxVisible) {
            resizeIndicators();
        }
        
        updateSelection(currentPage);
	}
	
	/**
	 * Inserts at index, or appends when index is negative. The new indicator starts unselected,
	 * and this view handles its clicks.
	 */
	private void createIndicator(int index) {
	    int count = getChildCount();
        if (index < 0) {
            index = count;
        }
	    ImageView indicator = (ImageView)inflater.inflate(R.layout.screen_indicator_item, this, false);
        addView(indicator, index);
        updateIndicator(indicator, isReverse() ? count - index : index, false);
        indicator.setOnClickListener(this);
	}
	
	public void refresh() {
	    updateMaxVisible(true);
	    updateSelection(currentPage);
	}
	
	/**
	 * A null name loads resId directly. Otherwise the named theme drawable is tried first, then
	 * resId, and the result is null if that fallback runs out of memory.
	 */
	private Drawable loadDrawable(boolean current, String name, int resId) {
        Drawable drawable;
        
        if (name == null) {
	        drawable = getContext().getResources().getDrawable(resId);
	    } else {
    		drawable = ThemeDrawables.loadThemeDrawable(getContext(), name, false);
    		if (drawable == null) {
    		    try {
                    drawable = getContext().getResources().getDrawable(resId);
                } catch (OutOfMemoryError e) {
                    drawable = null;
                }
    		}
	    }
	    return drawable;
    }
	
	/**
	 * With first set, loads the style drawables, derives maxVisible from their width, and switches
	 * to compact drawables if the row already overflows. Otherwise it keeps maxVisible and chooses
	 * style or compact drawables by comparing it with the child count.
	 */
	private void updateMaxVisible(boolean first) {
	    int count = getChildCount();
	    if (first) {
	        loadStyleDrawables();
	        // Integer division: a 1080px display with a 48px current drawable gives 22.
	        maxVisible = DisplayUtils.getDisplayWidth(getContext()) / currentDrawable.getIntrinsicWidth();
	        
	        if (count > maxVisible) {
	            loadCompactDrawables();
	        }
	    } else if (count <= maxVisible) {
	        loadStyleDrawables();
	    } else {
	        loadCompactDrawables();
	    }
	}
	
	private void updateCollapsed() {
	    updateMaxVisible(false);
	}
	
	private void loadStyleDrawables() {
        if (style == 1) {
            currentDrawable = loadDrawable(true, "workspace_indicator_current", R.drawable.default_indicator_current);
            normalDrawable = loadDrawable(false, "workspace_indicator", R.drawable.default_indicator);
        } else if (style == 2) {
            currentDrawable = loadDrawable(true, "workspace_indicator_current", R.drawable.default_indicator_current);
            normalDrawable = loadDrawable(false, "workspace_indicator", R.drawable.default_indicator);
        } else {
            currentDrawable = loadDrawable(true, null, R.drawable.default_indicator_current);
            normalDrawable = loadDrawable(false, null, R.drawable.default_indicator);
        }
    }
	
	private void loadCompactDrawables() {
	    currentDrawable = loadDrawable(true, null, R.drawable.indicator);
        normalDrawable = loadDrawable(false, null, R.drawable.indicator_bg);
	}
	
	public void appendPage() {
	    addPage(-1);
	}
	
	/**
	 * Crossing from maxVisible to maxVisible+1 switches to compact drawables, and any overflow
	 * re-stretches all children to the new share of the width. Inserting at or before the current
	 * page shifts currentPage so the same page stays lit. Otherwise the selection is redrawn only
	 * on that crossing, because the drawables changed.
	 */
	public void addPage(int index) {
	    createIndicator(index);
        int count = getChildCount();
        
        if (count == maxVisible + 1) {
            updateCollapsed();
        }
        
        if (count > maxVisible) {
            resizeIndicators();
        }
        
        // Example: currentPage 3 and an insert at 2 makes currentPage 4. Appending (index -1)
        // never shifts it.
        boolean newCurrent = index >= 0 && currentPage >= index;
        if (newCurrent) {
            ++currentPage;
            updateSelection(currentPage);
        } else if (count == maxVisible + 1) {
            updateSelection(currentPage);
        }
	}
	
	/**
	 * An index outside 0..count-1 is ignored. Dropping to exactly maxVisible reloads the style
	 * drawables and restores the saved width.
	 */
	public void removePage(int index) {
	    int count = getChildCount();
	    if (index >= 0 && index < count) {
	        removeViewAt(index);
	        --count;
	        
    	    if (count == maxVisible) {
    	        updateCollapsed();
    	        restoreSize();
    	    }
    	    
    	    if (count > maxVisible) {
                resizeIndicators();
            }
    	    
    	    // Removing at or before the current page moves the selection back one; for example,
    	    // current 3 with page 1 removed selects 2. At page 0 the selection stays at 0 and is
    	    // only redrawn.
    	    boolean newCurrent = index <= currentPage;
            if (newCurrent) {
                if (currentPage > 0) {
                    selectPage(currentPage - 1);
                } else {
                    updateSelection(currentPage);
                }
            } else if (count == maxVisible) {
                updateSelection(currentPage);
            }
	    }
	}
	
	/**
	 * 1080px across 30 pages gives 36px each, with wrap-content height. The first child's width is
	 * saved only once, before any stretching.
	 */
	private void resizeIndicators() {
	    final int count = getChildCount();
        final int width = DisplayUtils.getDisplayWidth(getContext()) / count;
        
        for (int i = 0; i < count; i++) {
            ImageView indicator = (ImageView)getChildAt(i);
            ViewGroup.LayoutParams params = indicator.getLayoutParams();
            
            if (originalWidth == null) {
                originalWidth = params.width;
            }
            params.width = width;
            params.height = LayoutParams.WRAP_CONTENT;
            indicator.setLayoutParams(params);
        }
	}
	
	/**
     * Toggles indicators size to the normal size.
     */
    private void restoreSize() {
        // Nothing was saved, so the indicators already have their normal size.
        if (originalWidth == null && originalHeight == null) {
            return;
        }
        
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            ImageView indicator = (ImageView)getChildAt(i);
            ViewGroup.LayoutParams params = indicator.getLayoutParams();
            
            if (originalWidth != null) {
                params.width = originalWidth;
            }
            
            if (originalHeight != null) {
                params.height = originalHeight;
            }
            
            indicator.setLayoutParams(params);
        }
        
        // Clearing lets the next overflow capture the width afresh.
        originalWidth = null;
        originalHeight = null;
    }
    
    /**
     * Skips the work when the same drawable is already set. It zeroes the padding because setting
     * a background applies the drawable's own padding.
     */
    private void applyBackground(View view, Drawable drawable) {
        if (view.getBackground() != drawable) {
            view.setBackgroundDrawable(drawable);
            view.setPadding(0, 0, 0, 0);
        }
    }

	/**
	 * In compact mode only the selected indicator shows anything: the current drawable as a
	 * stretched background. The others are blank. In normal mode the current or normal drawable is
	 * set as the image.
	 */
	private void updateIndicator(ImageView indicator, int index, boolean selected) {
	    int count = getChildCount();
		if (selected) {
		    if (count > maxVisible) {
		        applyBackground(indicator, currentDrawable);
		        
		        indicator.setImageDrawable(null);
            } else {
                applyBackground(indicator, null);
                indicator.setImageDrawable(currentDrawable);
            }
		} else {
            if (count > maxVisible) {
                applyBackground(indicator, null);
                
                indicator.setImageDrawable(null);
            } else {
                applyBackground(indicator, null);
                indicator.setImageDrawable(normalDrawable);
            }
		}
	}

	@Override
	public void onClick(View view) {
	    int selectionIndex = indexOfChild(view);
	    
	    if (currentPage != selectionIndex) {
            pageListener.onIndexSelected(selectionIndex);
        }
	}

	/**
	 * Redraws when index is in range and either differs from currentPage or currentPage itself is
	 * out of range, for example after removals.
	 */
	public void selectPage(int index) {
	    int count = getChildCount();
	    if (index >= 0 && index < count) {
    	    if (currentPage < 0 || currentPage >= count) {
    	        updateSelection(index);
    	    } else if (currentPage != index) {
    			updateSelection(index);
    		}
	    }
	}

	private void updateSelection(int newIndex) {
	    final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			ImageView child = (ImageView)getChildAt(i);
			child.clearAnimation();
			// Under reverse, the mirrored position is compared so that newIndex is treated as a
			// page number.
			boolean selected = (isReverse() ? count - i - 1 == newIndex : i == newIndex);
			updateIndicator(child, i, selected);
		}
		currentPage = newIndex;
		invalidate();
	}
	
	public void setReverse(boolean value) {
	    reverse = value;
	}
	
	public boolean isReverse() {
	    return reverse;
	}
	
	@Override
    public View getChildAt(int index) {
        return reverse ? super.getChildAt(getChildCount() - 1 - index) : super.getChildAt(index);
    }

    @Override
    public void removeViewAt(int index) {
        if (reverse) {
            super.removeViewAt(getChildCount() - 1 - index);
        } else {
            super.removeViewAt(index);
        }
    }
}
