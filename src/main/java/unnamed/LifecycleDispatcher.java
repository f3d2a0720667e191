/*
 * Holds a set of listeners and forwards start, stop, pause, resume and tick calls to those that
 * implement the matching interface; one listener may implement several.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

public class LifecycleDispatcher {

	private final Set<Listener> listeners = new HashSet<Listener>();

	public void add(Listener... items) {
		for (Listener item : items) {
			// onAttach runs before the set insert, so re-adding an equal listener attaches it
			// again even though the set keeps one copy.
			if (item instanceof AttachListener) {
				((AttachListener) item).onAttach(this);
			}
			listeners.add(item);
		}
	}

	public void remove(Listener item) {
		listeners.remove(item);
	}

	public void dispatchStart() {
		// Dispatch order follows the HashSet, so it is unspecified.
		for (Listener item : listeners) {
			if (item instanceof StartStopListener) {
				((StartStopListener) item).start();
			}
		}
	}

	public void dispatchPause() {
		for (Listener item : listeners) {
			if (item instanceof PauseResumeListener) {
				((PauseResumeListener) item).onPause();
			}
		}
	}

	public void dispatchResume() {
		for (Listener item : listeners) {
			if (item instanceof PauseResumeListener) {
				((PauseResumeListener) item).onResume();
			}
		}
	}

	public void dispatchStop() {
		for (Listener item : listeners) {
			if (item instanceof StartStopListener) {
				((StartStopListener) item).stop();
			}
		}
	}

	public void dispatchTick() {
		for (Listener item : listeners) {
			if (item instanceof Tickable) {
				((Tickable) item).tick();
			}
		}
	}
}
