/*
 * Base for key-frame animators. It keeps a list of KeyFrame times, finds which frame an elapsed
 * time falls in, and interpolates expression values across frames. It advances its elapsed time
 * from ParameterContainer variable 1 according to one of three states. Subclasses fill frames and
 * call getDuration while loading; setState(STATE_ONCE) arms a pass, and each advance call
 * recomputes elapsed, either once per pass or looping modulo duration.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;

import org.w3c.dom.Element;

public abstract class FrameAnimator {
	static final int STATE_NORMAL = 0;
	static final int STATE_ONCE = 1;
	static final int STATE_LOOP = 2;

	/**
	 * Starts in STATE_LOOP, so the animator runs as soon as a nonzero duration exists.
	 */
	protected int state = STATE_LOOP;

	protected String name;
	protected LockItem target;

	protected ArrayList<KeyFrame> frames;

	/**
	 * startIndex is nonzero while a one-shot pass is armed; endIndex counts completed one-shot
	 * passes.
	 */
	protected int startIndex = 0;
	protected int endIndex = 0;
	protected long elapsed;

	protected long startTime = 0;
	/**
	 * Zero until getDuration runs, and advance returns false while it is zero.
	 */
	protected long duration;

	public FrameAnimator(LockItem target) {
		this.target = target;
	}

	public void loadFromXml(LockLayerRegistry registry, Element e) {
	}

	/**
	 * Normally the last frame's time; if that is 0, the largest frame time is used, e.g. times
	 * 100, 200, 0 give 200. frames must not be empty.
	 */
	public long getDuration() {
		duration = frames.get(frames.size() - 1).time;
		if (duration == 0) {
			for (int i = frames.size() - 1; i >= 0; i--) {
				if (duration < frames.get(i).time) {
					duration = frames.get(i).time;
				}
			}
		}
		return duration;
	}

	/**
	 * Returns the first frame whose time exceeds elapsedTime, else the last index; with times 0,
	 * 100, 300, elapsed 150 gives 2 and 400 also gives 2.
	 */
	public int findFrameIndex(float elapsedTime) {
		for (int i = 0; i < frames.size(); i++) {
			if (elapsedTime < frames.get(i).time) {
				return i;
			}
		}
		return frames.size() - 1;
	}

	/**
	 * Linear interpolation between the previous and the found frame. For example, times 0, 100,
	 * 300 with values 0, 10, 30 at elapsed 150 give 10 + 20 * 50 / 200 = 15. Frame 0 returns its
	 * own value, and equal times return the previous value rather than divide by zero. values must
	 * not be empty.
	 */
	public float interpolate(long elapsedTime, ArrayList<Expression> values) {
		long lastTime = 0;
		float lastValue = 0;

		int frameIndex = findFrameIndex(elapsedTime);
		// A keyframe element without a value adds a frame but no value; past the last value it is held.
		if (frameIndex >= values.size()) {
			return (float) values.get(values.size() - 1).evaluate();
		}

		float endValue = (float) values.get(frameIndex).evaluate();
		if (frameIndex == 0) {
			lastValue = endValue;
		} else {
			lastValue = (float) values.get(frameIndex - 1).evaluate();
			lastTime = frames.get(frameIndex - 1).time;
		}

		long endTime = frames.get(frameIndex).time;
		if (endTime == lastTime) {
			return lastValue;
		}

		float interpolatedValue = lastValue
				+ (endValue - lastValue) * (elapsedTime - lastTime)
				/ (endTime - lastTime);
		return interpolatedValue;
	}

	public void setState(int newState) {
		state = newState;
		Logger.logError("Animator", "Animator : " + toString() + " state "
				+ state);
		// Arms a pass only when none is running, so repeated calls during a pass keep the first
		// start.
		if (state == STATE_ONCE && startIndex == 0) {
			startTime = (long) ParameterContainer.getVariable(1);
			startIndex++;
			elapsed = 0;
		}
	}

	protected boolean advance(int fps) {
		if (state == STATE_NORMAL) {
			startIndex = 0;
			endIndex = 0;
			return false;
		}

		long dt = 0;
		long lastdt = elapsed;
		if (duration != 0) {
			if (state == STATE_ONCE) {
				// For example, duration 1000 with start 5000 and variable 5900 gives 900; a later
				// 6100 gives 100, which is smaller and ends the pass below.
				dt = ((long) ParameterContainer.getVariable(1) - startTime) % duration;
				Log.v("Animator", "shouldAnimate dt : " + dt + "||lastdt : "
						+ lastdt + "|| startIndex : " + startIndex
						+ "|| endIndex : " + endIndex);
				elapsed = dt;
				// the one-shot run wrapped around: reset and count the finished pass
				if (dt < lastdt) {
					target.setValue(fps, 0.0f);
					elapsed = 0;
					startIndex = 0;
					endIndex++;
					return false;
				}
			} else if (state == STATE_LOOP) {
				// Looping ignores startTime and wraps the raw variable value.
				dt = (long) (ParameterContainer.getVariable(1)) % duration;
				elapsed = dt;
			}
			return true;
		}
		return false;
	}
}
