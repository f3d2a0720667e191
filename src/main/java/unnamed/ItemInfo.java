package unnamed;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * An item stored in the favorites table: desktop (container -100), dock (-101) or folder
 * (container = folder id) item; id -1 means not yet stored.
 */
public abstract class ItemInfo extends BaseItemInfo {

	/**
	 * Writes the favorites placement columns; subclasses call this first, then add their own.
	 */
	@Override
	public void putValues(ContentValues values) {
		values.put("itemType", this.itemType);
		values.put("container", this.container);
		values.put("screen", this.screen);
		values.put("cellX", this.cellX);
		values.put("cellY", this.cellY);
		values.put("spanX", this.spanX);
		values.put("spanY", this.spanY);
	}

	protected void putBitmap(ContentValues values, String key, Bitmap bitmap) {
		putIcon(values, key, bitmap);
	}

	/**
	 * Stores the bitmap as a PNG blob; a null bitmap writes nothing.
	 */
	public static void putIcon(ContentValues values, String key, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream(bitmap.getWidth() * bitmap.getHeight() * 4);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			values.put(key, out.toByteArray());
		} catch (IOException e) {
			Log.w("Launcher.Model", "Could not write icon", e);
		}
	}
}
