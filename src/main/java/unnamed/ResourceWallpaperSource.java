/*
 * Supplies a wallpaper from a resource id within the given context. Size comes from PackageUtils,
 * the decodes pass 4, 2 and 1 to BitmapUtils, and openStream returns the raw resource.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.InputStream;

public class ResourceWallpaperSource implements WallpaperSource {
	private final Context context;
	private final int resId;

	public ResourceWallpaperSource(Context paramContext, int paramInt) {
		context = paramContext;
		resId = paramInt;
	}

	@Override
	public int getSize() {
		return PackageUtils.getResourceSize(context, resId);
	}

	@Override
	public boolean exists3() {
		// Existence is judged by whether the context's own package is installed, not by the
		// resource id.
		return PackageUtils.isPackageInstalled(context,
				context.getPackageName());
	}

	@Override
	public Bitmap decodeLarge() {
		return BitmapUtils.decodeResource(context.getResources(), resId, 4,
				true);
	}

	@Override
	public Bitmap decodeMedium() {
		return BitmapUtils.decodeResource(context.getResources(), resId, 2,
				true);
	}

	@Override
	public Bitmap decodeSmall() {
		return BitmapUtils.decodeResource(context.getResources(), resId, 1,
				true);
	}

	@Override
	public InputStream openStream() {
		// openRawResource throws Resources.NotFoundException for an unknown id instead of
		// returning null.
		return context.getResources().openRawResource(resId);
	}
}
