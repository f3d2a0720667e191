/*
 * Callbacks from a MySlideView2 for page selection and page scroll offset.
 */
package unnamed;

import com.melmeren.launcher.ui.components.MySlideView2;

public interface ScrollListener {
    void onPageSelected(MySlideView2 container, int index);
    void onPageScrolled(MySlideView2 container, int index, int offset);
}
