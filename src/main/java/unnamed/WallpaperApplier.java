/*
 * Background thread that applies one wallpaper, redraws the workspace if applying succeeded, and
 * dismisses the owner's progress dialog.
 */
package unnamed;

class WallpaperApplier extends Thread {
    final WallpaperScreenEdit owner;
    private final Wallpaper wallpaper;

    WallpaperApplier(WallpaperScreenEdit owner, Wallpaper wallpaper) {
        this.owner = owner;
        this.wallpaper = wallpaper;
    }

    @Override
    public void run() {
        if (this.wallpaper.applyDefault())
            this.owner.editView.getLauncher().getWorkspaceView().postInvalidate();
        if (this.owner.progressDialog != null)
            DialogUtils.dismissSafely(this.owner.progressDialog, this.owner.context);
        // Cleared whether or not a dialog was showing.
        this.owner.progressDialog = null;
    }
}
