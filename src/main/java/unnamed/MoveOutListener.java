/*
 * Drag-in listener bound for the moveout verb; it fires the owner's rule whose from item is the
 * reported item.
 */
package unnamed;

import android.os.Handler;

class MoveOutListener implements FinishHandler {
    final LockBehavior owner;
    private final Handler handler;

    MoveOutListener(LockBehavior owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void handle(LockItem item) {
        this.owner.fireFromTargetAgain(item, this.handler);
    }
}
