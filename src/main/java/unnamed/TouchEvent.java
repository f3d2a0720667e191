/*
 * Copies the action, x and y out of a MotionEvent when built, so getX and getY return those values
 * even if the event object later changes.
 */
package unnamed;

import android.view.MotionEvent;

public class TouchEvent {

	private MotionEvent event;
	private int action;
	private float x;
	private float y;
	
	public TouchEvent(MotionEvent pEvent) {
		this.event = pEvent;
		this.action = this.event.getAction();
		this.x = this.event.getX();
		this.y = this.event.getY();
	}
	
	public float getX() {
		return this.x;
	}
	
	public float getY() {
		return this.y;
	}

}
