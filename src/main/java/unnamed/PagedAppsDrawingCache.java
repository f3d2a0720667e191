/*
 * Drawing-cache hooks for the pages of a paged apps view, each page treated as a CellLayout.
 * Caching of page children is turned on only when the preference check passes. Clearing always
 * turns it off.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.melmeren.launcher.CellLayout;
import com.melmeren.launcher.component.choiceapps.appsview.PagedAppsScrollView;

public class PagedAppsDrawingCache extends ViewCacheHandler {

    final PagedAppsScrollView scrollView;
    
    public PagedAppsDrawingCache(PagedAppsScrollView scrollViewIn, ViewGroup pagedView) {
        super(pagedView);
        scrollView = scrollViewIn;
    }
    
    /**
     * Every view passed to either hook must be a CellLayout, or the casts throw. The boolean
     * argument of clearDrawingCache is not used.
     */
    @Override
    protected void applyDrawingCache(View view) {
        if (LauncherPreferences.isNotThreeScreens(scrollView.getContext())) {
            
            ((CellLayout) view).setChildrenDrawnWithCacheEnabled(true);
            ((CellLayout) view).setChildrenDrawingCacheEnabled(true);
        }
    }
    
    @Override
    protected void clearDrawingCache(View view, boolean z) {
        ((CellLayout) view).setChildrenDrawnWithCacheEnabled(false);
        ((CellLayout) view).setChildrenDrawingCacheEnabled(false);
    }
    
}
