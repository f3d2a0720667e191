package unnamed;

import android.os.Environment;

/**
 * External storage state.
 */
public class StorageUtils {

	/**
	 * True when external storage is mounted for reading and writing (not read-only).
	 */
	public static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
