/*
 * Handles both buttons of the wallpaper delete confirmation. The positive button deletes the
 * wallpaper and notifies the listener; any other button only dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final UserWallpaper wallpaper;
    private final WallpaperDeletionListener listener;

    DeleteConfirmListener(UserWallpaper userwallpaper, WallpaperDeletionListener listener1) {
        wallpaper = userwallpaper;
        listener = listener1;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        if (i == android.content.DialogInterface.BUTTON_POSITIVE) {
            wallpaper.delete();
            // The listener may be null; the file is still deleted, just without a callback.
            if (listener != null) {
                listener.onDeleted(wallpaper);
                return;
            }
        } else {
            dialoginterface.dismiss();
        }
    }
}
