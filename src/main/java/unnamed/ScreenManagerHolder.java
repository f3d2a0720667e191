/*
 * Owns the screen manager overlay, which is created lazily, and its place in the host's drag
 * layer. showManager cancels any pending teardown, inflates and attaches the manager if needed,
 * hides the delete zone and home bar, then shows it. On dismiss, a delayed message drops the view
 * a minute later unless the manager is shown again. Creation and removal are synchronized, and
 * each pairs drop-target registration with adding or removing the view.
 */
package unnamed;

import android.os.Handler;
import android.view.LayoutInflater;

import com.melmeren.launcher.Launcher;
import com.melmeren.launcher.R;
import com.melmeren.launcher.screens.screenmanager.ScreenManagerLayout;

public class ScreenManagerHolder {
	ManagerHost host;
	private LayoutInflater inflater;
	private ScreenManagerLayout screenManager;
	Launcher launcher;
	Handler handler = new ManagerHandler(this);
	/**
	 * Static flag read by the presenter's cache check. A full capture of all screens resets it to
	 * false.
	 */
	public static boolean forceCacheDraw = false;

	// Message 11 removes the screen manager after a minute
	public void scheduleAutoClose() {
		handler.sendEmptyMessageDelayed(11, 60000);
	}

	public ScreenManagerHolder(LayoutInflater inflater, Launcher launcher,
			ManagerHost host) {
		this.inflater = inflater;
		this.host = host;
		this.launcher = launcher;
	}

	public void showManager(int currentPage) {
		// Cancels any pending removal so a reopened manager is not torn down while it is visible.
		handler.removeMessages(11);
		createManager();
		if (screenManager != null && screenManager.canShow()) {
			host.getDeleteZone().hide();
			if (host.getMoveToHomeBar() != null) {
				host.getMoveToHomeBar().hide();
			}
			screenManager.show(currentPage);
		}
	}

	/**
	 * The manager was closed: its view is dropped a minute later unless it is shown again.
	 */
	public void onDismiss() {
		scheduleAutoClose();
	}

	public boolean isManagerShown() {
		return screenManager != null ? screenManager.isOverlayShown() : false;

	}

	public void dismissIfShown() {
		if (screenManager != null && screenManager.isOverlayShown()) {
			screenManager.hideOverlay();
		}
	}

	public void pauseIfShown() {
		if (screenManager != null && screenManager.isOverlayShown()) {
			screenManager.pause();
		}
	}

	public void refreshManager() {
		if (screenManager != null) {
			screenManager.refresh();
		}
	}

	final synchronized void removeManager() {
		if (screenManager != null) {
			host.getDragController().removeDropTarget(screenManager);
			host.getDragLayer().removeView(screenManager);
			screenManager.setLauncher(null);
			screenManager = null;
		}
	}

	private synchronized void createManager() {
		// No manager is created while the host is locked, so showManager then shows nothing.
		if (screenManager == null && !host.isLocked()) {
			screenManager = (ScreenManagerLayout) inflater.inflate(
					R.layout.screen_manager, null);
			screenManager.setDismissCallback(this);
			// The manager goes just above the anchor view. If the anchor is not a child,
			// indexOfChild gives -1 and the manager goes at index 0.
			int index = host.getDragLayer().indexOfChild(host.getAnchorView());
			screenManager.setLauncher(launcher);
			screenManager.setWillNotDraw(false);
			screenManager.setFocusable(false);
			host.getDragLayer().addView(screenManager, index + 1);
			screenManager.refresh();
			host.getDragController().addDropTarget(screenManager);
		}
	}
}
