/*
 * Implements ClickUpHandler: each call ignores the item and touch event passed in and fires the
 * owner's behaviors for the event item stored at construction, using the stored Handler.
 */
package unnamed;

import android.os.Handler;

class ValueForwarder implements ClickUpHandler {
	final LockBehavior owner;
	private final LockItem event;
	private final Handler handler;

	ValueForwarder(LockBehavior owner, LockItem event, Handler handler) {
		this.owner = owner;
		this.event = event;
		this.handler = handler;
	}

	@Override
	public void handle(LockItem item, TouchEvent delta) {
		LockBehavior.fireBehaviorsOf(owner, event, handler);
	}
}
