/*
 * Listener with two MySlideView2 callbacks: one gets the current index, the other an x offset and
 * a previous index.
 */
package unnamed;

import com.melmeren.launcher.ui.components.MySlideView2;

public interface SlideListener {
	void onSlideStateChanged(MySlideView2 slideView, int currentIndex);

	void onSlideScrolled(MySlideView2 slideView, int offsetX, int previousIndex);
}
