/*
 * Drag-out listener bound for the movein verb; it fires the owner's rule whose to item is the
 * reported item.
 */
package unnamed;

import android.os.Handler;

class MoveInListener implements ResetHandler {
    final LockBehavior owner;
    private final Handler handler;

    MoveInListener(LockBehavior owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void handle(LockItem item) {
        this.owner.fireToTarget(item, this.handler);
    }
}
