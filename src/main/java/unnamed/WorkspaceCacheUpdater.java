/*
 * Switches drawing caches on a workspace page and its children according to the workspace's
 * child-cache setting, cache mode and edit state. Both methods cast the view to CellLayout, so any
 * other view type throws ClassCastException.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.melmeren.launcher.AbstractWorkspace;
import com.melmeren.launcher.CellLayout;

public class WorkspaceCacheUpdater extends ViewCacheHandler {

    final AbstractWorkspace workspace;

    public WorkspaceCacheUpdater(AbstractWorkspace workspace, ViewGroup container) {
        super(container);

        this.workspace = workspace;
    }

    @Override
    protected void applyDrawingCache(View view) {
        // With child caching off, the page cache and the children's caches are all disabled at the
        // end of the method.
        if (this.workspace.shouldUseChildCache()) {
            // Mode 1 keeps exactly one level cached: the page itself outside edit mode, or its
            // children inside it. Any other mode caches only the children.
            if (AbstractWorkspace.getCacheMode(this.workspace) == 1) {
                boolean inEditMode = this.workspace.isInEditMode();

                view.setDrawingCacheEnabled(!inEditMode);
                ((CellLayout) view).setChildrenDrawnWithCacheEnabled(inEditMode);
                ((CellLayout) view).setChildrenDrawingCacheEnabled(inEditMode);

                return;
            }

            view.setDrawingCacheEnabled(false);
            ((CellLayout) view).setChildrenDrawnWithCacheEnabled(true);
            ((CellLayout) view).setChildrenDrawingCacheEnabled(true);

            return;
        }

        view.setDrawingCacheEnabled(false);
        ((CellLayout) view).setChildrenDrawnWithCacheEnabled(false);
        ((CellLayout) view).setChildrenDrawingCacheEnabled(false);
    }

    @Override
    protected void clearDrawingCache(View view, boolean clearForChildren) {
        view.setDrawingCacheEnabled(false);
        ((CellLayout) view).setChildrenDrawnWithCacheEnabled(false);
        ((CellLayout) view).setChildrenDrawingCacheEnabled(false);

        // All three caches are disabled either way; the page's existing cache is destroyed only
        // when the flag is true.
        if (clearForChildren) {
            view.destroyDrawingCache();
        }
    }

}
