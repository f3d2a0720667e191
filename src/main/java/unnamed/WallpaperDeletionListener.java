/*
 * Callback told which wallpaper was deleted after the user confirms.
 */
package unnamed;

public interface WallpaperDeletionListener {

	public void onDeleted(Wallpaper wallpaper);
}
