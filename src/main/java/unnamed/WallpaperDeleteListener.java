package unnamed;

import android.content.DialogInterface;

/**
 * A confirmation dialog listener when deletion of a downloaded wallpaper is
 * requested.
 *
 */
class WallpaperDeleteListener implements DialogInterface.OnClickListener {
    final DownloadedWallpaper wallpaper;
    private final WallpaperDeletionListener callback;

    WallpaperDeleteListener(DownloadedWallpaper wallpaper,
            WallpaperDeletionListener callback) {
        this.wallpaper = wallpaper;
        this.callback = callback;
    }

    /**
     * Only the positive button deletes and then notifies the callback, which may be null.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Delete the wallpaper
            this.wallpaper.delete();

            // Let the listener know
            if (callback != null) {
                this.callback.onDeleted(this.wallpaper);
            }
        } else {
            // Simply dismiss the dialog
            dialog.dismiss();
        }
    }
}
