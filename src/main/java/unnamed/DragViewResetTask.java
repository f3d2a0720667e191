/*
 * Runnable that, when run, clears the drag view's stored reset task and then resets that view's
 * state, in that order.
 */
package unnamed;

import com.melmeren.launcher.ui.dragdrop.DragView;

public class DragViewResetTask implements Runnable {

    final DragView dragView;

    private DragViewResetTask(final DragView dragView) {
        this.dragView = dragView;
    }

    public DragViewResetTask(final DragView dragView, final DragViewResetTask unused) {
        this(dragView);
    }

    @Override
    public void run() {
        DragView.setResetTask(dragView, null);

        DragView.resetState(dragView);

    }
}
