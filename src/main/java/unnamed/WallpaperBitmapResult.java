/*
 * Carries a loaded wallpaper thumbnail with the request path that WallpaperGridAdapter.applyBitmap
 * checks against the view's current task.
 */
package unnamed;

import android.graphics.Bitmap;

class WallpaperBitmapResult {

	final WallpaperGridAdapter adapter;

	public Bitmap bitmap;

	public String path;

	public WallpaperBitmapResult(WallpaperGridAdapter adapter_, Bitmap bitmap_, String path_) {
		adapter = adapter_;
		bitmap = bitmap_;
		path = path_;
	}
}
