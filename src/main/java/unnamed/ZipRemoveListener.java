/*
 * Handles both buttons of the zip delete dialog. The positive button (value -1) deletes the
 * owner's zip files and then notifies the optional callback; any other button only dismisses the
 * dialog.
 */
package unnamed;

import android.content.DialogInterface;

class ZipRemoveListener implements DialogInterface.OnClickListener
{
    final ZipThemeEntry owner;
    private final WallpaperDeletionListener callback;

    ZipRemoveListener(ZipThemeEntry owner, WallpaperDeletionListener callback)
    {
        this.owner = owner;
        this.callback = callback;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        if (which == -1)
        {
            this.owner.deleteZip();
            if (this.callback != null) {
                this.callback.onDeleted(this.owner);
            }
        }
        else
        {
            dialog.dismiss();
        }
    }
}
