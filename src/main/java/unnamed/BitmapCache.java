package unnamed;

import android.graphics.Bitmap;

import java.lang.ref.ReferenceQueue;
import java.util.HashMap;
import java.util.Map;

/**
 * Keyed bitmap cache using soft references, so the collector may reclaim bitmaps under memory
 * pressure.
 */
public class BitmapCache {
	private HashMap<String, SoftBitmapRef> refs;
	private ReferenceQueue<Bitmap> queue;
	private static BitmapCache instance;

	private BitmapCache() {
		refs = new HashMap<String, SoftBitmapRef>();
		queue = new ReferenceQueue<Bitmap>();
	}

	public static BitmapCache getInstance() {
		if (instance == null) {
			instance = new BitmapCache();
		}

		return instance;
	}

	public void put(String key, Bitmap bitmap) {
		// Stale entries are purged before insertion so the map drops keys whose bitmaps are gone.
		expungeStale();

		SoftBitmapRef ref = new SoftBitmapRef(this, bitmap, queue, key);
		refs.put(key, ref);
	}
	
	public Bitmap get2(String key) {
		// Returns null both for unknown keys and for keys whose bitmap was collected.
		return refs.containsKey(key) ? refs.get(key).get() : null;
	}

	// drop entries whose bitmaps were already collected
	private void expungeStale() {
		SoftBitmapRef ref = null;
		while ((ref = (SoftBitmapRef) queue.poll()) != null) {
			refs.remove(ref.key);
		}
	}

	public void clearAll(boolean recycle) {
		expungeStale();
		for(Map.Entry<String, SoftBitmapRef> e: refs.entrySet())
		{
			SoftBitmapRef ref = e.getValue();
			ref.recycle(recycle);
		}
		refs.clear();
		// Asks the collector to run after recycling, to return bitmap memory promptly.
		System.gc();
		System.runFinalization();
	}

	public Bitmap getOrCreate(String key, int width, int height, Bitmap.Config config, boolean build) {
		Bitmap b = null;
		if (refs.containsKey(key)) {
			b = refs.get(key).get();
		}
				
		// With build false a missing or collected bitmap yields null instead of a new one.
		if (b == null && build) {
			b = Bitmap.createBitmap(width, height, config);
			
			put(key, b);
		}
		
		return b;
	}
}
