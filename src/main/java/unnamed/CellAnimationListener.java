/*
 * Moves a workspace cell child from one pixel position to another during an animation by rewriting
 * its layout params on every frame, then settles it on the grid. onUpdate writes the interpolated
 * left and top and asks for a new layout. onCancel marks the run cancelled so that onEnd skips the
 * snap. onEnd always drops the params' entry from the layout's running-animation map, whether or
 * not the run was cancelled.
 */
package unnamed;

import android.view.View;

import com.melmeren.launcher.CellLayout;
import com.melmeren.launcher.screens.WorkspaceCellLayout;

public class CellAnimationListener implements FadeListener {
    final WorkspaceCellLayout layout;
    private final CellLayout.LayoutParams params;
    private final int startLeft;
    private final int endLeft;
    private final int startTop;
    private final int endTop;
    private final View view;
    /**
     * Set only by onCancel and read in onEnd to decide whether to snap.
     */
    boolean cancelled;

    public CellAnimationListener(WorkspaceCellLayout layout, CellLayout.LayoutParams params, int startLeft, int endLeft, int startTop, int endTop, View view) {
        this.layout = layout;
        this.params = params;
        this.startLeft = startLeft;
        this.endLeft = endLeft;
        this.startTop = startTop;
        this.endTop = endTop;
        this.view = view;
        this.cancelled = false;
    }

    @Override
    public void onUpdate(float fraction, float extra) {
        // Linear interpolation truncated toward zero: with startLeft 0, endLeft 100 and fraction
        // 0.25 this gives 25.
        this.params.left = ((int) (fraction * this.endLeft + (1.0F - fraction) * this.startLeft));
        this.params.top = ((int) (fraction * this.endTop + (1.0F - fraction) * this.startTop));
        this.view.requestLayout();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onCancel() {
        this.cancelled = true;
    }

    @Override
    public void onEnd() {
        if (!this.cancelled) {
            this.params.snapToGrid = true;
            this.view.requestLayout();
        }
        // The map is keyed by the params object, so this removes the entry for this child only.
        if (WorkspaceCellLayout.getRunningAnimations(this.layout).containsKey(this.params)) {
            WorkspaceCellLayout.getRunningAnimations(this.layout).remove(this.params);
        }
    }
}
