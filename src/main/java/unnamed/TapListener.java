/*
 * Calls onTapped when a touch ends with ACTION_UP, and returns true for every event so the view
 * keeps receiving the gesture after the down event.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

public abstract class TapListener implements View.OnTouchListener{
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			try {
				onTapped(v);
			} catch(Exception e){
				// exceptions from the tap callback are ignored
			}
		}
		return true;
	}
	
	public abstract void onTapped(View v);
}
