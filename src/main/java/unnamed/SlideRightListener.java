/*
 * Right-slide listener bound for the slide_right verb; each trigger fires the owner's rules in
 * order for the reported item.
 */
package unnamed;

import android.os.Handler;

class SlideRightListener implements SlideRightCallback {
    final LockBehavior owner;
    private final Handler handler;

    SlideRightListener(LockBehavior owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void onTrigger(LockItem item) {
        this.owner.fireBehaviors(item, this.handler);
    }
}
