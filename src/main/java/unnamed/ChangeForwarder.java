/*
 * Implements ChangeHandler: each call ignores the item passed in and passes the owner, the event
 * item stored at construction and the stored Handler to LockBehavior.fireBehaviorsOf.
 */
package unnamed;

import android.os.Handler;

class ChangeForwarder implements ChangeHandler {
	final LockBehavior owner;
	private final LockItem event;
	private final Handler handler;

	ChangeForwarder(LockBehavior owner, LockItem event, Handler handler) {
		this.owner = owner;
		this.event = event;
		this.handler = handler;
	}

	@Override
	public void handle(LockItem item) {
		LockBehavior.fireBehaviorsOf(owner, event, handler);
	}
}
