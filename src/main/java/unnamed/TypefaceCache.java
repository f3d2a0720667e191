package unnamed;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces from the app's assets, each made once. A font that can't be loaded gives the default
 * typeface.
 */
public class TypefaceCache {
	private static final Map<String, Typeface> cache = new HashMap<String, Typeface>();

	public static synchronized Typeface getTypeface(Context context, String assetPath) {
		if (assetPath == null)
			return Typeface.DEFAULT;
		Typeface typeface = cache.get(assetPath);
		if (typeface == null) {
			try {
				typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
			} catch (RuntimeException e) {
				typeface = Typeface.DEFAULT;
			}
			cache.put(assetPath, typeface);
		}
		return typeface;
	}
}
