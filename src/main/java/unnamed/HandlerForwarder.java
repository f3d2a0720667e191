/*
 * Implements HitListener by firing the owner's behaviors for the hit item itself, not for a stored
 * event item.
 */
package unnamed;

import android.os.Handler;

class HandlerForwarder implements HitListener {
	final LockBehavior owner;
	private final Handler handler;

	HandlerForwarder(LockBehavior owner, Handler handler) {
		this.owner = owner;
		this.handler = handler;
    }

	@Override
	public void handle(LockItem item) {
		LockBehavior.fireBehaviorsOf(owner, item, handler);
	}
}
