/*
 * Pairs a loaded preview bitmap, usable or not, with the request path that applyLoadedImage
 * matches.
 */
package unnamed;

import android.graphics.Bitmap;

class FontLoadResult {
	final FontListAdapter adapter;
	public Bitmap bitmap;
	public String key;

	public FontLoadResult(FontListAdapter adapter, Bitmap bitmap, String key) {
		this.adapter = adapter;
		this.bitmap = bitmap;
		this.key = key;
	}

}
