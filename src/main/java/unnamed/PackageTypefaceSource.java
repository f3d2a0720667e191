/*
 * Base for typeface sources tied to an installed package; it adds the package name to the id, path
 * and type that TypefaceSource holds.
 */
package unnamed;

import android.content.Context;

public abstract class PackageTypefaceSource extends TypefaceSource {
    protected final String packageName;

    public PackageTypefaceSource(final Context context, final int type, final String packageName, final String id, final String path) {
        super(context, type, id, path);

        this.packageName = packageName;
    }
}
