/*
 * TouchEvent that also keeps a caller-supplied x and y in private fields beside the raw event's
 * coordinates.
 */
package unnamed;

import android.view.MotionEvent;

public class ScaledTouchEvent extends TouchEvent {

	private float scaledX;
	private float scaledY;
	
	public ScaledTouchEvent(MotionEvent pEvent, float pX, float pY) {
		super(pEvent);
		this.scaledX = pX;
		this.scaledY = pY;
	}

}
