/*
 * Captures, when constructed, a MySlideView2's scroll position and the widths and centres of the
 * current child and its neighbours. The fields are final, so a later scroll needs a new instance.
 * A missing neighbour has width -1 and a centre of Integer.MIN_VALUE before the current child or
 * Integer.MAX_VALUE after it, so every real position lies between them.
 */
package unnamed;

import com.melmeren.launcher.ui.components.MySlideView2;

/**
 * A data structure to describe the current layout.
 */
public class SlideLayoutInfo {
	final int scrollX;
	public final int currentIndex;
	public final int centerX;
	public final int prevCenter;
	public final int currentCenter;
	public final int nextCenter;
	public final int prevWidth;
	final int currentWidth;
	public final int nextWidth;
	public final int viewLeft;
	public final int currentRight;
	final MySlideView2 view;

	public SlideLayoutInfo(MySlideView2 plasmaScreenLayout) {
		view = plasmaScreenLayout;
		scrollX = plasmaScreenLayout.getScrollX();
		centerX = scrollX + MySlideView2.getVisibleWidth(plasmaScreenLayout) / 2;
		currentIndex = plasmaScreenLayout.getCurrentChildIndex();
		// An index past the last child gives width 0, so currentRight and currentCenter both equal
		// the child's left edge.
		currentWidth = currentIndex >= plasmaScreenLayout.getChildCount() ? 0
				: plasmaScreenLayout.getChildAt(currentIndex).getWidth();
		prevWidth = currentIndex > 0 ? plasmaScreenLayout.getChildAt(
				currentIndex - 1).getWidth() : -1;
		nextWidth = currentIndex < plasmaScreenLayout.getChildCount() - 1 ? plasmaScreenLayout
				.getChildAt(currentIndex + 1).getWidth() : -1;
		viewLeft = plasmaScreenLayout.currentChildLeft;
		currentRight = plasmaScreenLayout.currentChildLeft + currentWidth;
		currentCenter = plasmaScreenLayout.currentChildLeft + currentWidth / 2;
		// With child left 1000, gap 20, current width 400 and neighbour widths 300: prevCenter =
		// 1000 - 300 + 150 - 20 = 830 and nextCenter = 1000 + 400 + 150 + 20 = 1570.
		prevCenter = prevWidth < 0 ? Integer.MIN_VALUE : plasmaScreenLayout.currentChildLeft
				- prevWidth + prevWidth / 2 - plasmaScreenLayout.getChildGap();
		nextCenter = nextWidth < 0 ? Integer.MAX_VALUE : plasmaScreenLayout.currentChildLeft
				+ currentWidth + nextWidth / 2 + plasmaScreenLayout.getChildGap();
	}
}
