/*
 * Bound by LockBehavior for the down verb; each call fires the owner's rules with the item fixed
 * at construction, ignoring the item and event passed in.
 */
package unnamed;

import android.os.Handler;

class DownListener implements ValueHandler {
    final LockBehavior owner;
    private final Handler handler;
    private final LockItem target;

    DownListener(LockBehavior owner, LockItem target,
                 Handler handler) {
        this.owner = owner;
        this.target = target;
        this.handler = handler;
    }

    @Override
    public void handle(LockItem item, TouchEvent event) {
        this.owner.fireBehaviors(this.target, this.handler);
    }
}
