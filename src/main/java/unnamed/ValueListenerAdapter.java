/*
 * Implements ValueListener by calling the owner's fireTouch with the received item, the stored
 * Handler, and raw values 2 and 3 of the stored event item; the touch event argument is not used.
 */
package unnamed;

import android.os.Handler;

class ValueListenerAdapter implements ValueListener {
	final LockBehavior owner;
	private final Handler handler;
	private final LockItem event;

	ValueListenerAdapter(LockBehavior owner, Handler handler, LockItem event) {
		this.owner = owner;
		this.handler = handler;
		this.event = event;
	}

	@Override
	public void handle(LockItem item, TouchEvent delta) {
		owner.fireTouch(item, handler, event.getRawValue(2), event.getRawValue(3));
	}
}
