package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * File helpers for the theme, wallpaper and icon cache code. Text is read and written as UTF-8.
 * The delete family never throws: callers use it in finally blocks and outside any try.
 */
public class FileUtils2 {

	private static final String CHARSET = "UTF-8";

	/**
	 * Deletes a file, or a directory with everything below it. A missing or null file is ignored.
	 */
	public static void delete(File file) {
		if (file == null || !file.exists())
			return;
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					delete(child);
				}
			}
		}
		file.delete();
	}

	public static void deleteFile(File file) {
		delete(file);
	}

	public static void deleteRecursively(File file) {
		delete(file);
	}

	public static void deleteDirectory(File dir) {
		delete(dir);
	}

	/**
	 * Creates the directory and its parents; false when it cannot be made or a file is in the way.
	 */
	public static boolean makeDirs(File dir) throws IOException {
		if (dir.isDirectory())
			return true;
		if (dir.exists())
			throw new IOException(dir + " exists and is not a directory");
		if (!dir.mkdirs() && !dir.isDirectory())
			throw new IOException("Cannot create directory " + dir);
		return true;
	}

	/**
	 * Opens the file for writing, creating its parent directories first.
	 */
	public static FileOutputStream openForWrite(File file) throws IOException {
		if (file.exists()) {
			if (file.isDirectory())
				throw new IOException(file + " is a directory");
		} else {
			File parent = file.getParentFile();
			if (parent != null)
				makeDirs(parent);
		}
		return new FileOutputStream(file);
	}

	public static String readText(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			return IoUtils.readString(in, CHARSET);
		} finally {
			IoUtils.closeQuietly(in);
		}
	}

	/**
	 * Line terminators are stripped.
	 */
	public static List<String> readLines(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			return IoUtils.readLines(in, CHARSET);
		} finally {
			IoUtils.closeQuietly(in);
		}
	}

	/**
	 * Replaces the file's content with the text; parent directories are created.
	 */
	public static void writeText(File file, String text) throws IOException {
		OutputStream out = openForWrite(file);
		try {
			IoUtils.write(text, out, CHARSET);
		} finally {
			IoUtils.closeQuietly(out);
		}
	}

	public static void writeString(File file, String text) throws IOException {
		writeText(file, text);
	}

	/**
	 * Copies one file; the destination is replaced and its parent directories are created.
	 */
	public static void copy(File src, File dst) throws IOException {
		if (!src.isFile())
			throw new IOException("Source " + src + " is not a file");
		InputStream in = new FileInputStream(src);
		try {
			OutputStream out = openForWrite(dst);
			try {
				IoUtils.copyLarge(in, out);
			} finally {
				IoUtils.closeQuietly(out);
			}
		} finally {
			IoUtils.closeQuietly(in);
		}
		if (src.length() != dst.length())
			throw new IOException("Failed to copy the full content of " + src + " to " + dst);
	}

	public static void copyFile(File src, File dst) throws IOException {
		copy(src, dst);
	}

	/**
	 * Copies the directory's content into dst (created when missing), sub-directories included.
	 */
	public static void copyDirectory(File src, File dst) throws IOException {
		if (!src.isDirectory())
			throw new IOException("Source " + src + " is not a directory");
		File[] children = src.listFiles();
		if (children == null)
			throw new IOException("Cannot list " + src);
		makeDirs(dst);
		for (File child : children) {
			File target = new File(dst, child.getName());
			if (child.isDirectory())
				copyDirectory(child, target);
			else
				copy(child, target);
		}
	}

	/**
	 * Renames the file, or copies and deletes it when a rename is not possible (another volume).
	 * An existing destination is an error.
	 */
	public static void moveFile(File src, File dst) throws IOException {
		if (!src.isFile())
			throw new IOException("Source " + src + " is not a file");
		if (dst.exists())
			throw new IOException("Destination " + dst + " already exists");
		File parent = dst.getParentFile();
		if (parent != null)
			makeDirs(parent);
		if (!src.renameTo(dst)) {
			copy(src, dst);
			if (!src.delete()) {
				delete(dst);
				throw new IOException("Failed to delete " + src + " after copying it to " + dst);
			}
		}
	}

	/**
	 * All files (not directories) below the directory, at any depth.
	 */
	public static Collection<File> listFilesRecursive(File dir) throws IOException {
		if (!dir.isDirectory())
			throw new IOException(dir + " is not a directory");
		List<File> files = new ArrayList<File>();
		collectFiles(dir, files);
		return files;
	}

	private static void collectFiles(File dir, List<File> files) {
		File[] children = dir.listFiles();
		if (children == null)
			return;
		for (File child : children) {
			if (child.isDirectory())
				collectFiles(child, files);
			else
				files.add(child);
		}
	}

	/**
	 * A byte count as whole megabytes, rounded to the nearest; negative amounts count as 0.
	 */
	public static long normalize(long bytes) {
		if (bytes <= 0)
			return 0;
		return (bytes + 512L * 1024L) / (1024L * 1024L);
	}

	/**
	 * A byte count for display: "512B", "1.5KB", "23.4MB", "1.2GB"; negative amounts count as 0.
	 */
	public static String formatSize(long bytes) {
		if (bytes < 0)
			bytes = 0;
		if (bytes < 1024)
			return bytes + "B";
		String[] units = { "KB", "MB", "GB", "TB" };
		double value = bytes;
		int unit = -1;
		do {
			value /= 1024.0;
			unit++;
		} while (value >= 1024.0 && unit < units.length - 1);
		return String.format(Locale.US, "%.1f%s", value, units[unit]);
	}
}
