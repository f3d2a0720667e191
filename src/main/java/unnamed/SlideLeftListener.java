/*
 * Left-slide listener bound for the slide_left verb; each call fires the owner's rules in order
 * for the reported item.
 */
package unnamed;

import android.os.Handler;

class SlideLeftListener implements StopHandler {
    final LockBehavior owner;
    private final Handler handler;

    SlideLeftListener(LockBehavior owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void handle(LockItem item) {
        this.owner.fireBehaviors(item, this.handler);
    }
}
