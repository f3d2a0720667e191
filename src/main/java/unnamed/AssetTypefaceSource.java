/*
 * A font loaded from the fonts folder in another installed package's assets. The font is named by
 * a "package/path/id" string. parse splits that string and getCacheKey rebuilds it, so the key
 * saved to preferences comes back through loadCurrent's type 2 case.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;

public class AssetTypefaceSource extends PackageTypefaceSource {
    public AssetTypefaceSource(final Context context, final int type, final String packageName, final String id, final String path) {
        super(context, type, packageName, id, path);
    }

    @Override
    public Typeface createTypeface() {
        // Type 2 selects the asset branch of getTypeface, which opens "fonts/" + path in the
        // package; the shared cache is keyed by path alone.
        return TypefaceSource.getTypeface(context, 2, path, packageName);
    }

    @Override
    public String getCacheKey() {
        return packageName + "/" + path + "/" + id;
    }

    /**
     * Example: "pkg/dir/sub/Bold" gives package "pkg", path "dir/sub" and id "Bold"; the input
     * needs at least two slashes, or a substring call throws.
     */
    static AssetTypefaceSource parse(final Context context, final String assetPath) {
        final int indexPackage = assetPath.indexOf('/');
        final int indexId = assetPath.lastIndexOf('/');

        String packageName = assetPath.substring(0, indexPackage);
        final String id = assetPath.substring(indexId + 1, assetPath.length());
        final String path = assetPath.substring(indexPackage + 1, indexId);

        return new AssetTypefaceSource(context, 2, packageName, id, path);
    }

    @Override
    public boolean isAvailable() {
        // Availability here means the owning package is installed, not that a file exists at path.
        return PackageUtils.isPackageInstalled(context, packageName);
    }
}
