/*
 * Pairs a wallpaper with the key stored as path, which applyBitmap compares to match results to
 * views.
 */
package unnamed;

class WallpaperLoadRequest {

	final WallpaperGridAdapter adapter;

	public Wallpaper wallpaper;

	public String path;

	public WallpaperLoadRequest(WallpaperGridAdapter adapter_, String key_, Wallpaper w) {
		adapter = adapter_;
		wallpaper = w;
		path = key_;
	}

}
