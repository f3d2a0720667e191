package unnamed;

import android.graphics.Bitmap;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

/**
 * Soft reference that remembers its key so the cache can remove it once queued.
 */
class SoftBitmapRef extends SoftReference<Bitmap> {
	String key;
	final BitmapCache owner;

	@SuppressWarnings("unchecked")
	public SoftBitmapRef(BitmapCache owner, Bitmap image,
			ReferenceQueue queue, String key) {
		super(image, queue);

		this.owner = owner;
		this.key = key;

	}

	public void recycle(boolean recycle) {
		Bitmap image = get();
		if (recycle && image != null && !image.isRecycled()) {
			image.recycle();
		}
		// Cleared even when not recycling, so get() returns null afterwards.
		super.clear();
	}
}
