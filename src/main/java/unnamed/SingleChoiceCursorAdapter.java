package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

/**
 * Cursor adapter for single-choice rows; the checked state is left to the list, and binding to
 * SimpleCursorAdapter.
 */
class SingleChoiceCursorAdapter extends SimpleCursorAdapter
{
    final SelectDialogAdapters owner;

    SingleChoiceCursorAdapter(SelectDialogAdapters owner, Context context, int layout, Cursor c,
                              String[] from, int[] to)
    {
        super(context, layout, c, from, to);
        this.owner = owner;
    }
}
