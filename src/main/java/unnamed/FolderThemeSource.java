/*
 * Serves theme files from a folder on disk for ThemeSource: the manifest, localized info text,
 * launcher images and the workspace background. Every lookup builds a path under the directory
 * given at construction and opens it through openStream, which yields null when the file cannot be
 * opened and wraps launcher images in a decoding stream when CompressionSettings asks for it.
 * Image lookups try the requested extension first and then the other of .png and .jpg.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FolderThemeSource extends ThemeSource {
	public FolderThemeSource(Context context, String directory) {
		super(context);
		this.directory = directory;
	}

	private final String directory;

	@Override
	public boolean isAvailable() {
		// A missing folder makes the source unavailable without consulting isReady.
		if (!new File(directory).exists()) return false;
		return isReady();
	}
	
	public boolean hasIconAssets() {
		if (!isReady()) return false;
		// True when either icon layer exists as .png or .jpg.
		return hasLauncherImage("icon_bg", true) || hasLauncherImage("icon_fg", true);
	}

	@Override
	public ThemeManifest loadManifest() {
		// The manifest is always read raw; when the file is missing parseManifest receives null.
		InputStream in = openStream("manifest.xml", CompressionType.NONE);
		return parseManifest(in);
	}

	@Override
	public ThemeInfo loadInfo() {
		// Path and timestamp are filled first so the result carries them even when no info text
		// can be read.
		ThemeInfo info = new ThemeInfo();
		try {
			File file = new File(directory);
			info.path = file.getPath();
			info.timestamp = file.lastModified();
		} catch (Exception ignore) {
		}
		boolean loaded = false;
		// The locale-tagged file is tried first; a missing file or a read or parse failure falls
		// through to the plain info.json below.
		InputStream in = openStream("info.json." + PackageUtils.toLanguageTag(locale), CompressionType.NONE);
		if (in != null) {
			try {
				String content = IoUtils.readString(in);
				parseInfo(info, content);
				loaded = true;
			} catch (Exception e) {
			} finally {
				IoUtils.closeQuietly(in);
			}
		}
		if (!loaded) {
			// fall back to info.json
			in = openStream("info.json", CompressionType.NONE);
			if (in != null) {
				try {
					String content = IoUtils.readString(in);
					parseInfo(info, content);
					loaded = true;
				} catch (Exception e) {
				} finally {
					IoUtils.closeQuietly(in);
				}
			}
		}
		return info;
	}
	
	private InputStream openStream(String path, CompressionType type) {
		InputStream is = null;
		try {
			is = new FileInputStream(new File(directory, path));
			if (type != CompressionType.NONE)
				is = StreamDecoders.wrap(is);
		} catch (FileNotFoundException e) {
			is = null;
		} catch (IOException e) {
			is = null;
		}
		// Null means the file could not be opened, so callers must check before reading.
		return is;
	}

	private InputStream openLauncherImage(String name, boolean isPng) {
		final String path = "launcher/" + name + (isPng ? ".png" : ".jpg");
		// Both attempts use the current compression type, so .png and .jpg files are decoded
		// alike.
		final CompressionType s = CompressionSettings.getCompressionType();
		InputStream is = openStream(path, s);
		if (is == null) {
			// try the other image format
			is = openStream("launcher/" + name + (isPng ? ".jpg" : ".png"), CompressionSettings.getCompressionType());
		}
		return is;
	}

	private boolean fileExists(String path) {
		return new File(directory, path).exists();
	}

	private boolean hasLauncherImage(String name, boolean isPng) {
		// Checks existence only, without opening or decoding the file.
		boolean bool = fileExists("launcher/" + name + (isPng ? ".png" : ".jpg"));
		if (!bool) bool = fileExists("launcher/" + name + (isPng ? ".jpg" : ".png"));
		return bool;
	}
	
	/**
	 * Opens a file by its path inside the theme folder (e.g. "launcher/icon_bg.png"); launcher/
	 * images are decoded when the theme stores them encoded.
	 */
	public InputStream openPath(String path) {
		return openStream(path, path.startsWith("launcher/") ? CompressionSettings.getCompressionType() : CompressionType.NONE);
	}

	public InputStream openFile(String fileName) {
		// prefersPng picks which extension is tried first; null is returned while the source is
		// not ready.
		return !isReady() ? null : openLauncherImage(fileName, prefersPng(fileName));
	}
	
	@Override
	public InputStream openWorkspaceBackground() {
		// The workspace background is looked for as .jpg first, then .png.
		return !isReady() ? null : openLauncherImage("workspace_bg", false);
	}
}
