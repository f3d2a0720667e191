/*
 * Caches launcher item icons as PNG files in a cache directory, one file per component, named from
 * its package and short class name. An index file beside them records, for each key, the item's
 * getItemId2 value and the icon file's lastModified time when it was written. saveIcons uses this
 * index to skip icons that are unchanged. loadIcon reads icons back and deletes any whose size no
 * longer fits. A persisted expiry flag, true by default, makes loadIcon return null and makes
 * saveIcons rewrite every icon until disableExpiry is called.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melmeren.launcher.LauncherApplication;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IconCache {

	private final Context context;
	private static final String INDEX_FILE = ".data";
	private static IconCache instance = null;
	/**
	 * Guards lazy creation of the singleton.
	 */
	private static Object lock = new Object(); 
	private boolean cacheExpired = true;

	private IconCache(Context context) {
		this.context = context;
		// The expiry flag survives restarts through default preferences and is true when never
		// stored.
		cacheExpired = PrefsHelper.getDefaultBoolean(context, "FS_CACHE_EXPIRED", true);
	}

	public static IconCache getInstance(Context context) {
		synchronized (lock) {
			if (instance == null) {
				// Stores the application context so the singleton does not keep a caller's
				// Activity alive.
				instance = new IconCache(context.getApplicationContext());
			}
		}
		return instance;
	}

	public void enableExpiry() {
		this.cacheExpired = true;
		PrefsHelper.putDefaultBoolean(context, "FS_CACHE_EXPIRED", cacheExpired);
	}

	public void disableExpiry() {
		this.cacheExpired = false;
		PrefsHelper.putDefaultBoolean(context, "FS_CACHE_EXPIRED", cacheExpired);
	}

	public Bitmap loadIcon(Context appContext, final ComponentName name) {
		Bitmap ret = null;
		// Returns null without touching the file when storage is unavailable or the cache is
		// marked expired.
		if (!PackageUtils.isStorageMounted() || !PackageUtils.isStorageWritable() || cacheExpired) {
			return ret;
		}
		final File file = new File(getIconPath(name));
		if (file.exists()) {
			try {
				final BitmapFactory.Options option = new BitmapFactory.Options();
				// A bounds-only decode reads the width and height without allocating pixels.
				option.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(file.getAbsolutePath(), option);
				if (IconRenderer.needsResize(option.outWidth, option.outHeight)) {
					FileUtils2.deleteFile(file);
				} else {
					final Bitmap b = BitmapFactory.decodeFile(file.getAbsolutePath());
					// A cached file must be exactly the icon size plus 2 pixels wide; with an icon
					// size of 72, only 74-wide files are returned. A mismatched file is deleted,
					// so its lastModified no longer matches the index and the next saveIcons
					// rewrites it.
					final int resultSize = IconRenderer.getIconSize(appContext) + 2;
					if (resultSize != b.getWidth()) {
						FileUtils2.deleteFile(file);
					} else {
						ret = b;
					}
				}
			} catch (Throwable ignore) {
			}
		}
		return ret;
	}

	/**
	 * Returns false when storage is unavailable or an exception escapes the loop, and true
	 * otherwise.
	 */
	public boolean saveIcons(final List<? extends LauncherItem> items) {
		if (!PackageUtils.isStorageMounted() || !PackageUtils.isStorageWritable()) {
			return false;
		}

		final Map<String, long[]> index = this.readIndex();
		try {
			File dir = new File(this.getCacheDir());
			if (!dir.exists()) {
				dir.mkdirs();
			}
			int counter = 0;
			// Computed once for the whole list: if any item from LauncherApplication's own package
			// is stale, every item is rewritten in this pass.
			final boolean freshIntall = this.needsRefresh(items, index);
			for (LauncherItem lai : items) {
				final String key = this.getIconKey(lai.getIntent().getComponent());
				long[] value = index.get(key);
				if (value == null) {
					// New keys start at -1, -1 so they can never match and are always written the
					// first time.
					value = new long[] { -1, -1 };
					index.put(key, value);
				}
				final String path = this.getIconPath(lai.getIntent().getComponent());
				final File file = new File(path);

				// An item is skipped only when it is not on screen 1, expiry is off, no refresh
				// was forced, and both its id and its file timestamp match the index.
				if (lai.getScreen() != 1 && !this.cacheExpired && !freshIntall
						&& lai.getItemId2() == value[0] && file.lastModified() == value[1]) {
					continue;
				}
				// Cleared before rewriting so that a deleted icon or a failed write leaves an
				// entry that will not match next time.
				value[0] = -1;
				value[1] = -1;

				if (lai.getScreen() == 1) {
					// Icons of items on screen 1 are never cached; their file is removed.
					FileUtils2.deleteFile(file);
				} else {
					FileOutputStream out = null;
					try {
						final Bitmap bmp = lai.getContents().getBitmap();
						// Default icons are not stored, and any earlier file for the item is
						// removed.
						if (AppCore.getInstance(context).isDefaultIcon(bmp)) {
							FileUtils2.deleteFile(file);
						} else {
							out = new FileOutputStream(path);
							bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
							out.flush();

							// Records the id and the fresh file timestamp that the next call
							// compares against.
							value[0] = lai.getItemId2();
							value[1] = file.lastModified();
						}
					} catch (Throwable ignore) {
						FileUtils2.deleteFile(file);
					} finally {
						IoUtils.closeQuietly(out);
					}
				}

				// Counts each item that was not skipped; the index is rewritten only when at least
				// one changed.
				counter++;
			}
			if (counter > 0) {
				this.writeIndex(index);
			}
			return true;
		} catch (Throwable ignore) {
		} 
		return false;
	}

	/**
	 * Compares only items from LauncherApplication's own package and ignores items without an
	 * intent or component. A missing index entry counts as -1, -1 and so always reports stale. The
	 * index map itself is not modified here.
	 */
	private boolean needsRefresh(List<? extends LauncherItem> items, Map<String, long[]> index) {
		boolean ret = false;
		for (LauncherItem item : items) {
			if (item.getIntent() != null && item.getIntent().getComponent() != null) {
				if (!item.getIntent().getComponent().getPackageName().equals(LauncherApplication.getInstance().getPackageName())) {
					continue;
				}
				final String key = this.getIconKey(item.getIntent().getComponent());
				long[] value = index.get(key);
				if (value == null) {
					value = new long[] { -1, -1 };
				}
				final String path = this.getIconPath(item.getIntent().getComponent());
				final File file = new File(path);
				final long lastModified = file.lastModified();
				if (item.getItemId2() != value[0] || lastModified != value[1]) {
					ret = true;
					break;
				}
			}
		}
		return ret;
	}

	public void removeIcons(final List<? extends LauncherItem> items) {
		for (LauncherItem item : items) {
			this.removeIcon(item);
		}
	}

	public void removeIcon(final LauncherItem item) {
		// The index entry stays; with the file gone, its timestamp no longer matches, so a later
		// saveIcons rewrites the icon.
		final String path = this.getIconPath(item.getIntent().getComponent());
		final File file = new File(path);

		FileUtils2.deleteFile(file);
	}

	/**
	 * Creates the directory and an empty index file when they are missing. Each line is parsed as
	 * key:id;time. Example: "pkg-.Main:5;12345" gives key pkg-.Main and value [5, 12345]. A line
	 * is skipped when it has no colon, has more than one colon, has no ';' after the first
	 * character, or has a non-numeric part. On an I/O error, the lines parsed so far are returned.
	 */
	private Map<String, long[]> readIndex() {
		final Map<String, long[]> ret = new HashMap<String, long[]>();
		BufferedReader in = null;
		try {
			final File indexFile = new File(this.getCacheDir() + INDEX_FILE);
			if (!indexFile.getParentFile().exists()) {
				indexFile.getParentFile().mkdirs();
			}

			if (!indexFile.exists()) {
				indexFile.createNewFile();
			} else {
				in = new BufferedReader(new FileReader(this.getCacheDir() + INDEX_FILE));
				String line = null;
				while ((line = in.readLine()) != null) {
					if (!line.contains(":")) {
						continue;
					}
					final String[] keyValue = line.split(":");
					if (keyValue.length != 2) {
						continue;
					}
					final int pos = keyValue[1].indexOf(';');
					if (pos > 0) {
						try {
							final long[] value = new long[] { Long.parseLong(keyValue[1].substring(0, pos)),
									Long.parseLong(keyValue[1].substring(pos + 1)) };
							ret.put(keyValue[0], value);
						} catch (NumberFormatException ignore) {
						}
					}
				}
			}
		} catch (Exception ignore) {
		} finally {
			IoUtils.closeQuietly(in);
		}
		return ret;
	}

	// Each line: key:itemId;lastModified
	private void writeIndex(final Map<String, long[]> index) {
		// Replaces the whole file with the map contents and flushes after each line; errors are
		// swallowed, which can leave a partial file.
		BufferedWriter out = null;
		try {
			out = new BufferedWriter(new FileWriter(this.getCacheDir() + INDEX_FILE));

			final Iterator<String> itr = index.keySet().iterator();
			while (itr.hasNext()) {
				final String key = itr.next();
				final long[] value = index.get(key);
				out.write(key);
				out.write(':');
				out.write("" + value[0]);
				out.write(';');
				out.write("" + value[1]);
				out.newLine();
				out.flush();
			}
		} catch (Exception ignore) {
		} finally {
			IoUtils.closeQuietly(out);
		}
	}

	private String getIconPath(final ComponentName name) {
		// The icon path is the cache directory string with the key appended directly.
		return this.getCacheDir() + this.getIconKey(name);
	}

	private String getIconKey(final ComponentName name) {
		// getShortClassName keeps the leading dot for classes in the app's own package: package
		// com.example.app with class com.example.app.Main gives the key "com.example.app-.Main".
		return name.getPackageName() + "-" + name.getShortClassName();
	}

	private String getCacheDir() {
		return ApkNameResolver.resolvePath("/.cache/icon/");
	}
}
