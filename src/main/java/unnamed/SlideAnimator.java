/*
 * Linearly animates one value slot of a LockItem, timed by variable 1. start records the range and
 * start time; step writes the interpolated value while the target's needsRedraw flag is set;
 * finishing or cancel clears that flag and calls onScrollChanged.
 */
package unnamed;

class SlideAnimator {
	final LockItem target;

	SlideAnimator(LockItem target) {
		this.target = target;
		// The animated slot starts as 2; a non-reverse start switches it to 3, and a reverse start
		// keeps the slot used last.
		state = 2;
	}

	private long startTime;
	private long duration;

	private boolean reverse;

	private float from;
	private float to;

	private int state;

	public void start(long duration, float from, float to, boolean reverse) {
		this.duration = duration;
		this.from = from;
		this.to = to;
		this.reverse = reverse;
		if (!reverse) {
			state = 3;
		}
		startTime = (long) ParameterContainer.getVariable(1);
		target.dirty = true;
		AppContext.invalidate();
		target.needsRedraw = true;
	}

	public void step() {
		if (!target.needsRedraw) {
			return;
		}
		long now = (long) ParameterContainer.getVariable(1);
		long delta = now - startTime;
		if (delta < duration) {
			// E.g. from 0 to 100 over a duration of 400, with 100 elapsed, writes 25.
			target.setValue(state, (to - from) * delta / duration + from );
		} else {
			target.setValue(state, to);
			target.needsRedraw = false;
			target.onScrollChanged(reverse);
		}
	}

	public void cancel() {
		if (this.target.needsRedraw) {
			this.target.needsRedraw = false;
			target.onScrollChanged(reverse);
		}
	}
}
