/*
 * Recognises diagonal swipes over the dockbar and plays press fades on its views. interceptTouch
 * notes where a gesture starts, including whether it began in a corner zone from updateZones, and
 * claims the gesture once it passes the touch slop. handleTouch then judges distance, slope and
 * release velocity: up-and-left swipes from the right zone go to swipeToHide and up-and-right
 * swipes from the left zone go to swipeToShow. In edit mode touches only feed a LongPressDetector.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.melmeren.launcher.screens.Workspace;
import com.melmeren.launcher.screens.dockbar.WorkspaceDockbar;

public class DockbarSwipeHandler {
	/**
	 * This is cot 15°, about 3.73; a slope smaller than this in magnitude means the motion is more
	 * than 15 degrees off vertical.
	 */
	private static final float SLOPE_LIMIT = FloatMath.cos((float)(3.1415926535897931D / 12D)) / FloatMath.sin((float)(3.1415926535897931D / 12D));

	private float downX;
	private float downY;
	private float deltaX;
	private float deltaY;
	private float slope;
	private boolean animating;
	private boolean suppressed;
	private boolean startedInLeft;
	private boolean startedInRight;
	private int touchState;
	private int touchSlop;
	private VelocityTracker velocityTracker;
	private Context context;
	private WorkspaceDockbar dockbar;
	private Rect leftZone;
	private Rect rightZone;
	private Rect zoneRect;
	private int maxFlingVelocity;
	private LongPressDetector gestureDetector;

	public DockbarSwipeHandler(WorkspaceDockbar dockbar, Context context) {
		this.animating = false;
		this.suppressed = false;
		this.touchState = 0;
		// -1000 marks that no slope has been measured, and the release check is skipped while it
		// holds.
		this.slope = -1000F;
		this.dockbar = dockbar;
		this.context = context;
		ViewConfiguration viewconfiguration = ViewConfiguration.get(this.context);
		touchSlop = viewconfiguration.getScaledTouchSlop();
		maxFlingVelocity = viewconfiguration.getScaledMaximumFlingVelocity();
		updateZones(context);
	}
    
	/**
	 * The zones are squares one dockbar-height wide at the top corners of a strip as wide as the
	 * display's short side; a short side of 1080 and a height of 120 give (0,0,120,120) and
	 * (960,0,1080,120).
	 */
	public void updateZones(Context context) {
		int i = DisplayUtils.getShortSide(this.context);
		int j = WorkspaceDockbar.getDockbarHeight(this.context, true);
		leftZone = new Rect(0, 0, j, j);
		rightZone = new Rect(i - j, 0, i, j);
		zoneRect = null;
	}

	public boolean interceptTouch(MotionEvent event) {
		boolean flag = false;
		// Edit mode never intercepts, because events only reach the lazily built detector.
		if (Workspace.editMode) {
			if (gestureDetector == null)
				gestureDetector = new LongPressDetector(dockbar);
			gestureDetector.onTouchEvent(event);
		} else {
			switch (event.getAction() & 0xFF) {
			case 0: // '\0'
				downX = event.getX();
				downY = event.getY();
				touchState = 0;
				int i = (int)event.getX();
				int k = (int)event.getY();
				startedInLeft = leftZone != null && leftZone.contains(i, k);
				startedInRight = rightZone != null && rightZone.contains(i, k);
				break;

			case 2: // '\002'
				if (touchState == 0) {
					int xDiff = (int)Math.abs(event.getX()-downX);
					int j = (int)Math.abs(event.getY()-downY);
					// Once either axis passes touchSlop, touchState stays 1 until up or cancel, so
					// every later call returns true.
					if (xDiff > touchSlop || j  > touchSlop) {
						touchState = 1;
					}
					break;
				}
				break;

			case 1: // '\001'
			case 3: // '\003'
				touchState = 0;
				startedInLeft = false;
				startedInRight = false;
				break;
			}
			if (touchState != 0)
				flag = true;
		}
		return flag;
	}

	public void handleTouch(MotionEvent event) {
		if (Workspace.editMode)
			return;
		trackVelocity(event);
		switch (event.getAction()) {
		case 2: // '\002'
			deltaX = event.getX() - downX;
			deltaY = event.getY() - downY;
			// A vertical drag (deltaX 0) gets a slope of -SLOPE_LIMIT, which fails the strict
			// slope test below, so it never triggers a swipe.
			float f = deltaX != 0F ? deltaY / deltaX : -SLOPE_LIMIT;
			slope = f;

			if (slope != -1000F) {
				float xSquared = deltaX * deltaX; 
				float ySquared = deltaY * deltaY;

				float k = deltaY;
				// A swipe needs more than 150 px of travel (22500 is 150 squared), no downward
				// motion (y grows downward) and a shallow slope. For example, deltaX -120 and
				// deltaY -100 give 24400 > 22500 and slope 0.83 > 0, so a drag that started in the
				// right zone hides.
				if (xSquared + ySquared > 22500F && k <= 0F && Math.abs(slope) < SLOPE_LIMIT) {
					if (slope > 0F && startedInRight) {
						swipeToHide();
						break;
					}
					if (slope <= 0F) {
						if (startedInLeft) {
							swipeToShow();
						}
					}
				}
			}
			break;
		case 1: // '\001'
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			float f1 = velocityTracker.getXVelocity();
			float f2 = velocityTracker.getYVelocity();
			// A fling needs more than 200 px/s (40000 is 200 squared, and
			// computeCurrentVelocity(1000) gives units per second); requiring a nonzero f1 keeps
			// the division below defined.
			if (slope != -1000F && f1 != 0F && f1 * f1 + f2 * f2 > 40000F) {
				float f3 = Math.abs(f2 / f1);
				// A steep drag still qualifies if it is released at a velocity angle under
				// SLOPE_LIMIT, but the release must move upward.
				boolean flag = deltaY <= 0F && f2 < 0F && (Math.abs(slope) < SLOPE_LIMIT || f3 < SLOPE_LIMIT);
				if (flag) {
					if (slope >  0F && startedInRight) {
						swipeToHide();
					} else if (slope <= 0F && startedInLeft) {
						swipeToShow();
					}
				}
			}
			// fall through

		case 3: // '\003'
			// Up and cancel both end here, so the next gesture obtains a fresh tracker.
			recycleVelocityTracker();
			dockbar.resetHoverState();
			break;
		}
	}

	private void trackVelocity(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
	}

	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			try {
				velocityTracker.recycle();
			}
			catch (Throwable throwable) {
			}
			velocityTracker = null;
		}
	}

	private void swipeToHide() {
		settle(false);
	}

	private void swipeToShow() {
		settle(true);
	}
	
	private void settle(boolean showOrHide)
    {
		dockbar.resetHoverState();
    }

	public boolean handleViewTouch(View view, MotionEvent event) {
		switch (event.getAction() & 0xFF) {
		case 0: // '\0'
			animateView(view, true);
			break;

		case 1: // '\001'
		case 3: // '\003'
			animateView(view, false);
			break;

		default:
			break;
		}
		return false;
	}

	/**
	 * A release fade plays only after a press fade. A set suppressed flag swallows the next
	 * release and is cleared by it.
	 */
	private void animateView(View view, boolean flag) {
		if (flag) {
			animating = true;
		} else {
			if (!animating || suppressed) {
				suppressed = false;
				return;
			}
			animating = false;
		}
		view.clearAnimation();
		view.startAnimation(FadeAnimations.forPress(flag));
	}

	public void setSuppressed(boolean flag) {
		suppressed = flag;
	}

}
