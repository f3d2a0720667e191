/*
 * An image source with a presence check, a size, three decodes and a raw stream.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.InputStream;

public abstract interface WallpaperSource
{
	public abstract boolean exists3();

	public abstract int getSize();

	public abstract Bitmap decodeLarge();

	public abstract Bitmap decodeMedium();

	public abstract Bitmap decodeSmall();

	public abstract InputStream openStream();
}
