/*
 * Serves as the click listener for both dialog buttons: the positive button starts the uninstall
 * through applyAttached, and any other button only dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

class ConfirmApplyListener implements DialogInterface.OnClickListener {

	final AttachedApkWallpaper owner;

	ConfirmApplyListener(AttachedApkWallpaper owner_) {
		owner = owner_;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			owner.applyAttached();
		} else {
			dialog.dismiss();
		}
	}

}
