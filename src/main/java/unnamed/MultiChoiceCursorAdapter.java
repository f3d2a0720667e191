/*
 * Cursor adapter for multi-choice select dialogs. Rows are inflated from the multi-choice item
 * layout through the owner's inflater. Binding writes the label column into the row's text view
 * and sets the list's checked state from the value column. Both column indexes are resolved once,
 * in the constructor, from the owner's column names.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CursorAdapter;

import com.melmeren.launcher.dialog.AlertController;

class MultiChoiceCursorAdapter extends CursorAdapter
{
    final SelectDialogAdapters owner;

    private final int textColumn;
    private final int checkedColumn;

    private final AlertController.RecycleListView listView;

    MultiChoiceCursorAdapter(SelectDialogAdapters owner, Context context, Cursor c, boolean autoRequery, final AlertController.RecycleListView listView)
    {
        super(context, c, autoRequery);
        this.owner = owner;
        this.listView = listView;

        final Cursor cursor = getCursor();
        // getColumnIndexOrThrow throws IllegalArgumentException for a missing column, so a wrong
        // labelColumn or valueColumn fails when the adapter is built rather than while binding.
        textColumn = cursor.getColumnIndexOrThrow(owner.labelColumn);
        checkedColumn = cursor.getColumnIndexOrThrow(owner.valueColumn);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
        final CheckedTextView text = (CheckedTextView) view.findViewById(ViewIds.text1);
        text.setText(cursor.getString(textColumn));
        // Only a value of exactly 1 counts as checked; 0, 2 or -1 leave the row unchecked, and
        // unlike the array variant this call can also clear a check.
        listView.setItemChecked(cursor.getPosition(), cursor.getInt(checkedColumn) == 1);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        return owner.inflater.inflate(LayoutIds.preference_dialog_select_item_multi_choice, parent, false);
    }
}
