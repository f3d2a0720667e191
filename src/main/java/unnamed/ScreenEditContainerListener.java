/*
 * Forwards each screen switch, together with the container given at construction, to the static
 * ScreenEditContainer.onScreenSwitched.
 */
package unnamed;

import com.melmeren.launcher.screens.screenedit.ScreenEditContainer;

public class ScreenEditContainerListener implements OnScreenSwitchedListener {
	final ScreenEditContainer container;

	public ScreenEditContainerListener(final ScreenEditContainer container) {
		this.container = container;
	}

	@Override
	public void onScreenSwitched(int screen) {
		ScreenEditContainer.onScreenSwitched(container, screen);
	}
}
