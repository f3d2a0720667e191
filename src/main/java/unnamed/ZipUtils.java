package unnamed;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Zip extraction and packing. Entries keep their full path below the destination; an entry whose
 * name would land outside the destination is refused with an IOException.
 */
public class ZipUtils {

	/**
	 * Extracts every entry of the zip stream into destDir; the stream is not closed.
	 */
	public static void unzip(InputStream in, String destDir) throws IOException {
		File dest = new File(destDir);
		ZipInputStream zis = new ZipInputStream(in);
		ZipEntry entry;
		while ((entry = zis.getNextEntry()) != null) {
			extract(zis, entry, dest);
			zis.closeEntry();
		}
	}

	public static void unzip(String zipPath, String destDir) throws IOException {
		unzip(zipPath, null, destDir);
	}

	/**
	 * Extracts only the entries under entryPrefix (a folder inside the zip, e.g.
	 * "res/drawable-hdpi"), keeping their full entry path: destDir/res/drawable-hdpi/... A null or
	 * empty prefix extracts everything.
	 */
	public static void unzip(String zipPath, String entryPrefix, String destDir) throws IOException {
		String prefix = null;
		if (entryPrefix != null && entryPrefix.length() > 0) {
			prefix = entryPrefix.endsWith("/") ? entryPrefix : entryPrefix + "/";
		}
		File dest = new File(destDir);
		ZipFile zip = new ZipFile(zipPath);
		try {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				if (prefix != null && !entry.getName().startsWith(prefix))
					continue;
				InputStream in = zip.getInputStream(entry);
				try {
					extract(in, entry, dest);
				} finally {
					IoUtils.closeQuietly(in);
				}
			}
		} finally {
			zip.close();
		}
	}

	private static void extract(InputStream in, ZipEntry entry, File dest) throws IOException {
		File target = new File(dest, entry.getName());
		String destPath = dest.getCanonicalPath() + File.separator;
		if (!target.getCanonicalPath().startsWith(destPath))
			throw new IOException("Zip entry outside the destination: " + entry.getName());
		if (entry.isDirectory()) {
			FileUtils2.makeDirs(target);
			return;
		}
		OutputStream out = FileUtils2.openForWrite(target);
		try {
			IoUtils.copyLarge(in, out);
		} finally {
			IoUtils.closeQuietly(out);
		}
	}

	/**
	 * Packs the content of srcDir (its files and folders at the zip's root) into zipFile, which is
	 * left out when it lies inside srcDir. Failures are logged and leave no zip file behind.
	 */
	public static void zip(File srcDir, File zipFile) {
		ZipOutputStream zos = null;
		boolean ok = false;
		try {
			zos = new ZipOutputStream(FileUtils2.openForWrite(zipFile));
			addDirectory(zos, srcDir, "", zipFile);
			zos.finish();
			ok = true;
		} catch (IOException e) {
			Log.e("Launcher.ZipUtils", "Failed to zip " + srcDir + " to " + zipFile, e);
		} finally {
			IoUtils.closeQuietly(zos);
			if (!ok)
				FileUtils2.delete(zipFile);
		}
	}

	private static void addDirectory(ZipOutputStream zos, File dir, String base, File zipFile) throws IOException {
		File[] children = dir.listFiles();
		if (children == null)
			throw new IOException("Cannot list " + dir);
		for (File child : children) {
			String name = base + child.getName();
			if (child.equals(zipFile)) {
				continue;
			} else if (child.isDirectory()) {
				zos.putNextEntry(new ZipEntry(name + "/"));
				zos.closeEntry();
				addDirectory(zos, child, name + "/", zipFile);
			} else {
				zos.putNextEntry(new ZipEntry(name));
				InputStream in = new FileInputStream(child);
				try {
					IoUtils.copyLarge(in, zos);
				} finally {
					IoUtils.closeQuietly(in);
				}
				zos.closeEntry();
			}
		}
	}
}
