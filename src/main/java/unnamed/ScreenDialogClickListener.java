/*
 * Handles a dialog click by deleting the owning preview item's page and then clearing the grid
 * view's shared loader, whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.melmeren.launcher.screens.screenmanager.ScreensPreviewGridView;

class ScreenDialogClickListener implements DialogInterface.OnClickListener {

	final PreviewItemView owner;

	ScreenDialogClickListener(PreviewItemView itemView) {
		owner = itemView;
	}

	public void onClick(DialogInterface dialog, int which) {
		owner.deletePage();
		ScreensPreviewGridView.setSharedLoader(null);
	}

}
