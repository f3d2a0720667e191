/*
 * A task to be posted that stops any running animation on one cell layout, then has both that cell
 * and the manager's screen provider redraw.
 */
package unnamed;

import com.melmeren.launcher.CellLayout;
import com.melmeren.launcher.screens.screenmanager.ScreenManagerLayout;

public class CellRefreshTask implements Runnable {

	private final CellLayout cell;
	final ScreenManagerLayout manager;

	public CellRefreshTask(ScreenManagerLayout manager, CellLayout cellLayout) {
		this.manager = manager;
		this.cell = cellLayout;
	}

	@Override
	public void run() {
		cell.clearAnimation();
		cell.invalidate();
		manager.screenProvider.invalidate();
	}

}
