/*
 * Supplies a wallpaper image from a file path. Existence and size come from the file itself, and
 * the three decode methods pass 4, 2 and 1 to the same BitmapUtils sampled decoder.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class FileWallpaperSource implements WallpaperSource {
	private final String path;

	public FileWallpaperSource(String paramString) {
		path = paramString;
	}

	@Override
	public int getSize() {
		return PackageUtils.getFileSize(path);
	}

	@Override
	public boolean exists3() {
		return new File(path).exists();
	}

	@Override
	public Bitmap decodeLarge() {
		return BitmapUtils.decodeFileSampled(path, 4, true);
	}

	@Override
	public Bitmap decodeMedium() {
		return BitmapUtils.decodeFileSampled(path, 2, true);
	}

	@Override
	public Bitmap decodeSmall() {
		return BitmapUtils.decodeFileSampled(path, 1, true);
	}

	@Override
	public InputStream openStream() {
		InputStream localInputStream = null;
		try
		{
			// A missing file is swallowed and null is returned rather than thrown, so callers must
			// check for null and close any stream they get.
			localInputStream = new FileInputStream(path);
		}
		catch (FileNotFoundException localFileNotFoundException)
		{
		}
		return localInputStream;
	}
}
