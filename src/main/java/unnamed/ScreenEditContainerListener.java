package unnamed;

import com.melmeren.launcher.screens.screenedit.ScreenEditContainer;

public class ScreenEditContainerListener implements OnScreenChangeListener {
	final ScreenEditContainer container;

	public ScreenEditContainerListener(final ScreenEditContainer container) {
		this.container = container;
	}

	@Override
	public void onScreenChanged(int screen) {
		// Passes every screen change to the static helper on the container.
		ScreenEditContainer.onScreenSwitched(container, screen);
	}
}
