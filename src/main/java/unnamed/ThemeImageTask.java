/*
 * Loads one theme preview for an ImageView. The request serves as the task key, buildResult wraps
 * the theme's preview with the request path, and deliver hands the result and target view to
 * ThemeListAdapter.applyLoadedImage.
 */
package unnamed;

import android.widget.ImageView;

class ThemeImageTask extends ImageTarget {

	final ThemeListAdapter owner;

	private ThemeLoadRequest request;
	private ImageView target;

	@Override
	public Object getKey() {
		return getRequest();
	}

	@Override
	public Object process(Object arg0) {
		return buildResult((ThemeLoadRequest) arg0);
	}

	@Override
	public void deliver(Object arg0) {
		applyResult((ThemeImageResult) arg0);
	}

	public ThemeImageTask(ThemeListAdapter owner_, ThemeLoadRequest request_, ImageView target_) {
		owner = owner_;
		request = request_;
		target = target_;
	}

	public ThemeLoadRequest getRequest() {
		return request;
	}

	public ThemeImageResult buildResult(ThemeLoadRequest req) {

		// Reads the task's own request; the argument is not used.
		return new ThemeImageResult(owner, request.theme.getPreview(), request.path);
	}

	public void applyResult(ThemeImageResult res) {
		owner.applyLoadedImage(res, target);
	}
}
