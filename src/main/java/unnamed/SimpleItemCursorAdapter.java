package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

/**
 * Cursor adapter for plain select rows; binding is left to SimpleCursorAdapter, and owner is kept
 * for access to the dialog parameters.
 */
class SimpleItemCursorAdapter extends SimpleCursorAdapter
{
    final SelectDialogAdapters owner;

    SimpleItemCursorAdapter(SelectDialogAdapters owner, Context context, int layout, Cursor c,
                            String[] from, int[] to)
    {
        super(context, layout, c, from, to);
        this.owner = owner;
    }
}
