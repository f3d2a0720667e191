/*
 * Array adapter for multi-choice select dialogs that marks a row as checked in the dialog's list
 * when the owner's checkedItems flags that position. It only ever sets checks to true while
 * building rows and never clears one.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.melmeren.launcher.dialog.AlertController;

class MultiChoiceArrayAdapter extends ArrayAdapter<CharSequence>
{
    final SelectDialogAdapters owner;

    private final AlertController.RecycleListView listView;

    MultiChoiceArrayAdapter(SelectDialogAdapters owner, Context context, int resource,
                            int textViewResourceId, CharSequence[] objects, AlertController.RecycleListView listView)
    {
        super(context, resource, textViewResourceId, objects);
        this.owner = owner;
        this.listView = listView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = super.getView(position, convertView, parent);

        // A null checkedItems leaves every row unchecked; otherwise the array must be at least as
        // long as the item list, or indexing throws.
        if ((owner.checkedItems != null) && (owner.checkedItems[position]))
        {
            listView.setItemChecked(position, true);
        }

        return view;
    }
}
