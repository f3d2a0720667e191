/*
 * Array adapter for multi-choice dialog lists that restores each row's checked state from
 * AlertParams as the row is drawn.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.melmeren.launcher.dialog.AlertController.RecycleListView;

class MultiChoiceArrayAdapter2 extends ArrayAdapter<CharSequence> {

    final AlertParams params;
    private final RecycleListView listView;

    MultiChoiceArrayAdapter2(AlertParams alertParams, Context context, int resource, int textViewResourceId, CharSequence[] objects, RecycleListView recycleListView) {
        super(context, resource, textViewResourceId, objects);
        this.params = alertParams;
        this.listView = recycleListView;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // This only checks rows and never unchecks them. checkedItems must have at least as many
        // entries as the list has items, or the index lookup fails.
        if (this.params.checkedItems != null && this.params.checkedItems[position]) {
            this.listView.setItemChecked(position, true);
        }
        return view;
    }
}
