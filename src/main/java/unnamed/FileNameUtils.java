package unnamed;

/**
 * File name helpers on path strings; both '/' and '\\' count as separators. A null name gives
 * null.
 */
public class FileNameUtils {

	private static int indexOfLastSeparator(String path) {
		return Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
	}

	private static int indexOfExtension(String path) {
		int dot = path.lastIndexOf('.');
		return indexOfLastSeparator(path) > dot ? -1 : dot;
	}

	/**
	 * The last path segment: "/a/b/c.txt" gives "c.txt".
	 */
	public static String getName(String path) {
		if (path == null)
			return null;
		return path.substring(indexOfLastSeparator(path) + 1);
	}

	/**
	 * The last path segment without its extension: "/a/b/c.txt" gives "c".
	 */
	public static String getBaseName(String path) {
		return removeExtension(getName(path));
	}

	/**
	 * The extension without the dot: "c.tar.gz" gives "gz"; none gives "".
	 */
	public static String getExtension(String path) {
		if (path == null)
			return null;
		int dot = indexOfExtension(path);
		return dot == -1 ? "" : path.substring(dot + 1);
	}

	/**
	 * The path without the extension of its last segment: "/a/b.c/d.txt" gives "/a/b.c/d".
	 */
	public static String removeExtension(String path) {
		if (path == null)
			return null;
		int dot = indexOfExtension(path);
		return dot == -1 ? path : path.substring(0, dot);
	}
}
