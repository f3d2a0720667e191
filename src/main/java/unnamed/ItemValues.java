package unnamed;

import android.content.ContentValues;
import android.content.Intent;

/**
 * A base item model that can be written as database values.
 */
public class ItemValues {
    /**
     * Stored as its component's short form; a non-null intent with no component throws.
     */
    public Intent intent;
    /**
     * -1 marks an item not yet stored.
     */
    public long itemId = -1;

    /**
     * Writes this item as database values.
     * @param values the output
     */
    public void writeTo(ContentValues values) {
        values.put("intent", intent != null ? intent.getComponent().flattenToShortString() : null);
    }
}
