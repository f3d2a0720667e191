package unnamed;

import android.content.ContentValues;

/**
 * A widget stored in the favorites table (app widget or widget view).
 */
public abstract class WidgetItemInfo extends ItemInfo {

	public int rank;

	@Override
	public void putValues(ContentValues values) {
		fillContentValues(values);
	}

	/**
	 * Writes the placement columns; subclasses add their widget columns.
	 */
	public void fillContentValues(ContentValues values) {
		super.putValues(values);
	}

	/**
	 * Drops the references to views; the item can be stored again afterwards.
	 */
	public void release() {
	}
}
