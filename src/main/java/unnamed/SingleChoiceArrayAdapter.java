/*
 * Array adapter for single-choice select-dialog rows. getView defers entirely to ArrayAdapter,
 * which binds each item's text to the text view with textViewResourceId inside the row layout.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

class SingleChoiceArrayAdapter extends ArrayAdapter<CharSequence>
{
    final SelectDialogAdapters owner;

    SingleChoiceArrayAdapter(SelectDialogAdapters owner, Context context, int resource, int textViewResourceId, CharSequence[] objects)
    {
        super(context, resource, textViewResourceId, objects);
        this.owner = owner;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        return super.getView(position, convertView, parent);
    }
}
