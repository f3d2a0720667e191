/*
 * Static front end over one XmlSource and the shared BitmapCache. setSource switches sources only
 * when the cache key differs; on a switch it clears the cache and reads the new document's root
 * element. getBitmap checks the cache, falls back to the source, and caches any non-null result.
 * The Drawable getters wrap that result through DrawableUtils.toDrawable.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ThemeImageLoader {
	public static Element rootElement;
	private static String currentKey;
	private static XmlSource source;
    private static BitmapCache cache = BitmapCache.getInstance();

	public static void setSource(XmlSource value){
		boolean changed = false;
		// Null always counts as a change. Passing a source with the current key does nothing, so
		// calling setSource(a) twice clears the cache only once.
		if (value == null) {
			currentKey = null;
			changed = true;
		} else if (value.getCacheKey().equals(currentKey) == false) {
			currentKey = value.getCacheKey();
			changed = true;
		}
		if(changed){
			ThemeImageLoader.source = value;
			rootElement = null;
			cache.clearAll(changed);
			if(value != null){
				Document document = value.getDocument();
				if(document != null){
					rootElement = document.getDocumentElement();
				}
			}
		}
	}

	public static Drawable getDrawable(String key){
		return getThemeDrawable(null, key);
	}

	public static Drawable getThemeDrawable(Context context,String key) {
		return source == null?null:DrawableUtils.toDrawable(getBitmap(key));
	}

	public static Bitmap getBitmap(String key){
		Bitmap bitmap = null;
		// A null, empty or whitespace-only key, or no source, returns null without touching the
		// cache.
		if(source != null && StringUtils2.isEmpty(key) == false){
			bitmap = cache.get2(key);
			if(bitmap == null){
				bitmap = source.getBitmap(key);
				if(bitmap != null){
					cache.put(key, bitmap);
				}
			}
		}
		return bitmap;
	}

    public static Drawable getCustomDrawable(String key) {
        // The key is appended to a fixed directory path, so the bitmap is cached under that full
        // path.
        return source == null ? null : getDrawable("/data/data/com.melmeren.launcher.screenlock/custom_image/" + key);
    }

	public static Bitmap getScaledBitmap(String key, int width, int height, Bitmap.Config config, boolean sameRatio) {
		// Delegates straight to the cache and does not check whether a source is set.
		return cache.getOrCreate(key, width, height, config, sameRatio);
	}

}
