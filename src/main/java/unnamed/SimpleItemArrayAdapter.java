/*
 * Array adapter for plain, non-checkable select-dialog rows. getView defers entirely to
 * ArrayAdapter, which puts each item's text into the text view with textViewResourceId inside the
 * row layout.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

class SimpleItemArrayAdapter extends ArrayAdapter<CharSequence>
{
    final SelectDialogAdapters owner;

    SimpleItemArrayAdapter(SelectDialogAdapters owner, Context context, int resource,
                           int textViewResourceId, CharSequence[] objects)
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
