/*
 * Carries a theme preview bitmap and its key from ThemeImageTask back to
 * ThemeListAdapter.applyLoadedImage.
 */
package unnamed;

import android.graphics.Bitmap;

class ThemeImageResult {

	final ThemeListAdapter owner;

	public Bitmap bitmap;

	public String key;

	public ThemeImageResult(ThemeListAdapter owner_, Bitmap bitmap_, String key_) {
		owner = owner_;
		bitmap = bitmap_;
		key = key_;
	}

}
