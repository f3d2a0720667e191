/*
 * Implements RectListener by passing each rectangle's coordinates and the stored Handler to
 * dispatchDrag on every element in the owner's elements, in iteration order.
 */
package unnamed;

import android.os.Handler;

import java.util.Iterator;

class RectDispatcher implements RectListener {
	final LockBehavior owner;
	private final Handler handler;

	RectDispatcher(LockBehavior owner, Handler handler) {
		this.owner = owner;
		this.handler = handler;
    }

	@Override
	public void onRect(float x1, float y1, float x2, float y2) {
		for (Iterator<BehaviorElement> i=owner.elements.iterator(); i.hasNext();) {
			BehaviorElement e = i.next();
			e.dispatchDrag(x1, y1, x2, y2, handler);
		}
	}
	
}
