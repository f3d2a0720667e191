/*
 * Typeface source wrapping a built-in platform typeface, cached under its id. fromName maps
 * DEFAULT_BOLD, SANS_SERIF, SERIF and MONOSPACE to the matching Typeface constants. Any other
 * name, null included, maps to Typeface.DEFAULT with id DEFAULT, and registerMediaReceiver returns
 * that same default source. All of them pass Typeface.NORMAL as the type.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;

public class SystemTypeface extends TypefaceSource {

	private final Typeface typeface;

	public SystemTypeface(final Context context, final int type,
			final String id, final Typeface typeface) {
		super(context, type, id, null);
		this.typeface = typeface;
	}

	@Override
	public Typeface createTypeface() {
		return typeface;
	}

	@Override
	public String getCacheKey() {
		return id;
	}

	public static SystemTypeface registerMediaReceiver(final Context context) {
		return new SystemTypeface(context, Typeface.NORMAL, "DEFAULT", Typeface.DEFAULT);
	}
	
	static SystemTypeface fromName(final Context context, final String name) {
		if ("DEFAULT_BOLD".equals(name)) {
			return new SystemTypeface(context, Typeface.NORMAL, "DEFAULT_BOLD", Typeface.DEFAULT_BOLD);
		}
		if ("SANS_SERIF".equals(name)) {
			return new SystemTypeface(context, Typeface.NORMAL, "SANS_SERIF", Typeface.SANS_SERIF);
		}
		if ("SERIF".equals(name)) {
			return new SystemTypeface(context, Typeface.NORMAL, "SERIF", Typeface.SERIF);
		}
		if ("MONOSPACE".equals(name)) {
			return new SystemTypeface(context, Typeface.NORMAL, "MONOSPACE", Typeface.MONOSPACE);
		}
		// Use Typeface.DEFAULT as fall-back.
		return new SystemTypeface(context, Typeface.NORMAL, "DEFAULT", Typeface.DEFAULT);
	}

	/**
	 * Always true, because the typeface is held directly rather than loaded.
	 */
	@Override
	public boolean isAvailable() {
		return true;
	}

}
