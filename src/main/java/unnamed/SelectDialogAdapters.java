/*
 * AlertParams variant that supplies the select dialog's list adapters. For each mode (plain,
 * single choice, multi choice) and each data source (cursor or item array) it builds the matching
 * adapter class with the matching item layout, the text1 view id, and this object's items, cursor
 * or labelColumn. Each adapter keeps this object as its owner, so it can read checkedItems, the
 * column names and the inflater. The multi-choice factories also pass in the list view, because
 * those adapters set the checked states on it.
 */
package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.CursorAdapter;
import android.widget.SimpleCursorAdapter;

import com.melmeren.launcher.dialog.AlertController;

class SelectDialogAdapters extends AlertParams
{
    final SelectDialogHost owner;

    public SelectDialogAdapters(SelectDialogHost owner, Context context)
    {
        super(context);
        this.owner = owner;
    }

    @Override
    protected SimpleCursorAdapter createCursorAdapter()
    {
        // The plain cursor adapter uses the dialog_select_item layout, while the plain array
        // adapter uses preference_dialog_select_item_simple.
        return new SimpleItemCursorAdapter(this, context,
                LayoutIds.dialog_select_item, cursor, new String[] {labelColumn},  new int[] {ViewIds.text1});
    }

    /**
     * Simple array adapter, not checkable
     */
    @Override
    protected ArrayAdapter<CharSequence> createArrayAdapter()
    {
        return new SimpleItemArrayAdapter(this, context,
                LayoutIds.preference_dialog_select_item_simple,
                ViewIds.text1, this.items);
    }

    @Override
    protected SimpleCursorAdapter createSingleChoiceCursorAdapter()
    {
        return new SingleChoiceCursorAdapter(this, context,
                LayoutIds.preference_dialog_select_item_single_choice,
                cursor, new String[] {labelColumn}, new int[] {ViewIds.text1});
    }

    @Override
    protected ArrayAdapter<CharSequence>  createSingleChoiceArrayAdapter()
    {
        return new SingleChoiceArrayAdapter(this, context,
                LayoutIds.preference_dialog_select_item_single_choice,
                ViewIds.text1, this.items);
    }

    @Override
    protected CursorAdapter createMultiChoiceCursorAdapter(final AlertController.RecycleListView listView)
    {
        // autoRequery false tells CursorAdapter not to requery the cursor by itself when its
        // content changes.
        return new MultiChoiceCursorAdapter(this, context, cursor, false, listView);
    }

    @Override
    protected ArrayAdapter<CharSequence>  createMultiChoiceArrayAdapter(final AlertController.RecycleListView listView)
    {
        return new MultiChoiceArrayAdapter(this, context,
                LayoutIds.preference_dialog_select_item_multi_choice,
                ViewIds.text1, this.items, listView);
    }

}
