/*
 * Cursor adapter for multi-choice dialog lists. Each row shows the label column, and the row is
 * checked in the list view when the value column holds 1.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CursorAdapter;

import com.melmeren.launcher.dialog.AlertController.RecycleListView;

class MultiChoiceCursorAdapter2 extends CursorAdapter {

    final AlertParams params;
    private final RecycleListView listView;
    private final int textColumnIndex;
    private final int checkedColumnIndex;

    MultiChoiceCursorAdapter2(AlertParams alertParams, Context context, Cursor cursor, boolean autoRequery, RecycleListView recycleListView) {
        super(context, cursor, autoRequery);
        this.params = alertParams;
        this.listView = recycleListView;
        // Column indices are resolved once here; getColumnIndexOrThrow throws
        // IllegalArgumentException if labelColumn or valueColumn is missing from the cursor.
        Cursor cursor2 = this.getCursor();
        this.textColumnIndex = cursor2.getColumnIndexOrThrow(this.params.labelColumn);
        this.checkedColumnIndex = cursor2.getColumnIndexOrThrow(this.params.valueColumn);
    }

    public void bindView(View view, Context context, Cursor cursor) {
        CheckedTextView text = (CheckedTextView) view.findViewById(ViewIds.text1);
        text.setText(cursor.getString(this.textColumnIndex));
        // Example: a value of 1 checks the row at the cursor's position, while 0 or any other
        // value unchecks it.
        this.listView.setItemChecked(cursor.getPosition(), cursor.getInt(this.checkedColumnIndex) == 1);
    }

    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The row is inflated without attaching it to parent because the list attaches rows
        // itself; a multiChoiceLayout of 0 falls back to the default.
        return this.params.inflater.inflate(this.params.multiChoiceLayout != 0 ? this.params.multiChoiceLayout : LayoutIds.dialog_select_item_multi_choice, parent, false);
    }
}
