/*
 * Applies the delayed target requests posted by ReorderHelper.requestTarget. The gap slides from
 * the current slot to the requested one, and that slot becomes current.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class ReorderHandler extends Handler {
    final ReorderHelper owner;

    ReorderHandler(ReorderHelper owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                int scrollBounds = message.getData().getInt("target_location");
                // Only the latest request is applied, or any request when no target is recorded
                // (-1). shiftRange runs before currentPosition changes because animateItemMove
                // reads the old value.
                if (owner.targetPosition == scrollBounds || owner.targetPosition == -1) {
                    owner.pendingTarget = null;
                    owner.shiftRange(owner.currentPosition, scrollBounds);
                    owner.currentPosition = scrollBounds;
                    return;
                }
                return;
            default:
                return;
        }
    }
}
