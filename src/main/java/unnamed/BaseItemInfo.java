/*
 * Adds list and folder positions to a grid item, and writes the columns every item shares (type,
 * container, position, folder position) into ContentValues for subclasses to extend.
 */
package unnamed;

import android.content.ContentValues;

public abstract class BaseItemInfo extends BaseGridItem {
	
	/**
	 * All three positions stay at -1 until something assigns them.
	 */
	public int position = -1;
	public int folderPosition = -1;
	public int folderStorage = -1;
	
	public void putValues(ContentValues values) {
		values.put("itemType", this.itemType);
		values.put("container", this.container);
		values.put("position", this.position);
		values.put("folder_position", this.folderPosition);
	}
	
	@Override
	public String toString() {
		return "Item("
			+ "id=" + this.id
			+ " type=" + this.itemType
			+ " container=" + this.container
			+ " position=" + this.position
			+ " folderPosition=" + this.folderPosition
			+ ")";
	}
	
}
