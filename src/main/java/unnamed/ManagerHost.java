/*
 * Gives the holder the launcher's drag layer, drag controller, delete zone, home bar, anchor view
 * and lock state.
 */
package unnamed;

import android.view.View;

import com.melmeren.launcher.drawer.MoveToHomeBar;
import com.melmeren.launcher.screens.DeleteZone;
import com.melmeren.launcher.ui.dragdrop.DragLayer;

public interface ManagerHost {

	DeleteZone getDeleteZone();

	View getAnchorView();

	boolean isLocked();

	DragLayer getDragLayer();

	DragController getDragController();

	MoveToHomeBar getMoveToHomeBar();

}
