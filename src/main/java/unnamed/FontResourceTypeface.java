/*
 * Typeface source identified by a resource path. The path is its cache key and is passed with type
 * code 1 to TypefaceSource.getTypeface.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;

public class FontResourceTypeface extends PackageTypefaceSource {

	public FontResourceTypeface(final Context context, final int type,
			final String id, final String path) {
		super(context, type, id, id, path);
	}

	@Override
	public Typeface createTypeface() {
		return TypefaceSource.getTypeface(context, 1, path, packageName);
	}

	@Override
	public String getCacheKey() {
		return path;
	}
	
	/**
	 * For example, "a/b/Bar.otf" gives "Bar". With no slash the id starts at index 0, and a
	 * missing last dot makes substring throw.
	 */
	static FontResourceTypeface fromResource(final Context context, final String path) {
		final int start = path.lastIndexOf('/');
		final int end = path.lastIndexOf('.');
		final String id = path.substring(start + 1, end);
		return new FontResourceTypeface(context, 1, id, path);		
	}

}
