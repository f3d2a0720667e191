/*
 * Background update of one drawer row by item id with values prepared in advance. The increase
 * flag is the notify flag from LauncherDb.updateFolderInfo and becomes getApplicationUri's second
 * argument. The id is read when the task runs.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;

class UpdateItemTask implements Runnable {
    private final ContentValues values;
    private final boolean increase;
    private final ContentResolver resolver;
    private final BaseItemInfo itemInfo;

    UpdateItemTask(final ContentResolver resolver, final BaseItemInfo itemInfo, final boolean increase, final ContentValues values) {
        this.resolver = resolver;
        this.itemInfo = itemInfo;
        this.increase = increase;
        this.values = values;
    }

    @Override
    public void run() {
        resolver.update(ApplicationsContract.getApplicationUri(itemInfo.id, increase), values, null, null);
    }
}
