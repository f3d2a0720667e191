/*
 * Scroll-start listener bound for the scroll_x verb; each trigger fires the owner's rules in order
 * with the item fixed at construction.
 */
package unnamed;

import android.os.Handler;

class ScrollXListener implements ScrollXCallback {
    final LockBehavior owner;
    private final LockItem target;
    private final Handler handler;

    ScrollXListener(LockBehavior owner, LockItem target,
                    Handler handler) {
        this.owner = owner;
        this.target = target;
        this.handler = handler;
    }

    @Override
    public void onTrigger() {
        this.owner.fireBehaviors(this.target, this.handler);
    }
}
