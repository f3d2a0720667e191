/*
 * Down-slide listener bound for the slide_down verb; each call fires the owner's rules in order
 * for the reported item.
 */
package unnamed;

import android.os.Handler;

class SlideDownListener implements StartHandler {
    final LockBehavior owner;
    private final Handler handler;

    SlideDownListener(LockBehavior owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void handle(LockItem item) {
        this.owner.fireBehaviors(item, this.handler);
    }
}
