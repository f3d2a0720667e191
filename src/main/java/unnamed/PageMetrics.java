package unnamed;

import com.melmeren.launcher.ui.components.MySlideView2;

/**
 * Snapshot of scroll geometry taken around the current page at construction time; it does not
 * update later.
 */
public class PageMetrics {
final MySlideView2 slideView;
public final int scrollX;          // Current scroll position
public final int viewCenter;       // Center of the scrollable view
public final int currentPage;      // Current page index
public final int currentWidth;     // Width of current item
public final int previousWidth;    // Width of previous item
public final int nextWidth;        // Width of next item
public final int baseX;            // Base X position of current item
public final int currentEnd;       // Right edge of current item
public final int currentCenter;    // Center of current item
public final int leftBound;        // Left scroll limit
public final int rightBound;       // Right scroll limit

public PageMetrics(MySlideView2 view){
        this.slideView = view;

        scrollX = view.getScrollX();
        viewCenter = scrollX + MySlideView2.getVisibleWidth(view) / 2;

        currentPage = view.getCurrentChildIndex();

        // Measure current item
        int width = currentPage >= view.getChildCount() ? 0 : view.getChildAt(currentPage).getWidth();
        currentWidth = width;

        // Measure previous item
        width = currentPage > 0 ? view.getChildAt(currentPage - 1).getWidth() : -1;
        previousWidth = width;

        // Measure next item
        width = currentPage < view.getChildCount() - 1 ? view.getChildAt(currentPage + 1).getWidth() : -1;
        nextWidth = width;

        baseX = view.currentChildLeft;
        currentEnd = view.currentChildLeft + currentWidth;
        currentCenter = view.currentChildLeft + currentWidth / 2;

        // Calculate scroll bounds
        int left = Integer.MIN_VALUE;
        if(previousWidth >= 0){
            // Left limit is halfway into the previous item, plus spacing; with no previous item
            // there is no limit.
            left = view.currentChildLeft - previousWidth + previousWidth / 2 - view.getChildGap();
        }
        leftBound = left;

        int right = Integer.MAX_VALUE;
        if(nextWidth >= 0){
            // Right limit is halfway into the next item past the current item's end, plus spacing.
            right = view.currentChildLeft + currentWidth + nextWidth / 2 + view.getChildGap();
        }
        rightBound = right;
    }
}
