/*
 * Typeface source identified by a path. The path is its cache key and is also passed, with type
 * code 3, to TypefaceSource.getTypeface.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;

public class FontFileTypeface extends PackageTypefaceSource {

	public FontFileTypeface(final Context context, final int type,
			final String id, final String path) {
		super(context, type, id, id, path);
	}

	@Override
	public Typeface createTypeface() {
		return TypefaceSource.getTypeface(context, 3, path, packageName);
	}

	@Override
	public String getCacheKey() {
		return path;
	}
	
	/**
	 * The id is the name between the last slash and the last dot, so "fonts/Foo.ttf" gives "Foo".
	 * A path whose last dot is missing or comes before its last slash makes substring throw.
	 */
	static FontFileTypeface fromPath(final Context context, final String path) {
		final int start = path.lastIndexOf("/");
		final int end = path.lastIndexOf(".");
		final String id = path.substring(start + 1, end);
		return new FontFileTypeface(context, 3, id, path);		
	}

}
