/*
 * Implements StateListener by calling the owner's fireFromTarget with the received item and the
 * stored Handler; the touch event is not used.
 */
package unnamed;

import android.os.Handler;

class StateBinder implements StateListener {
	final LockBehavior owner;
	private final Handler handler;

	StateBinder(LockBehavior owner, Handler handler) {
		this.owner = owner;
		this.handler = handler;
	}

	@Override
	public void handle(LockItem item, ScaledTouchEvent delta) {
		owner.fireFromTarget(item, handler);
	}
}
