/*
 * Loads one wallpaper thumbnail for an ImageView. The request is the task key, buildResult pairs
 * the wallpaper's thumbnail with the request path, and deliver passes the result to
 * WallpaperGridAdapter.applyBitmap, which ignores it if the view was rebound.
 */
package unnamed;

import android.widget.ImageView;

class WallpaperImageTask extends ImageTarget {

	private WallpaperLoadRequest request;
	private ImageView target;

	final WallpaperGridAdapter adapter;

	@Override
	public Object getKey() {
		return getRequest();
	}

	@Override
	public Object process(Object arg0) {
		return buildResult((WallpaperLoadRequest) arg0);
	}

	@Override
	public void deliver(Object arg0) {
		applyResult((WallpaperBitmapResult) arg0);
	}

	public WallpaperImageTask(WallpaperGridAdapter adapter_, WallpaperLoadRequest req,
			ImageView target_) {
		adapter = adapter_;
		request = req;
		target = target_;
	}

	public WallpaperLoadRequest getRequest() {
		return request;
	}

	public WallpaperBitmapResult buildResult(WallpaperLoadRequest req) {
		// Reads the task's own request; the argument is not used.
		return new WallpaperBitmapResult(adapter, request.wallpaper.getThumbnail(), request.path);
	}

	public void applyResult(WallpaperBitmapResult res) {
		adapter.applyBitmap(res, target);
	}
}
