package unnamed;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmeren.launcher.screens.dockbar.WorkspaceDockbar;

/**
 * Rows of the dock slot's edit dialog: an icon and a label each (pick an app, pick a system
 * shortcut, restore the default).
 */
public class EditDialogAdapter extends BaseAdapter {

    private final WorkspaceDockbar dockbar;
    private final Drawable[] icons;
    private final LayoutInflater inflater;
    private final String[] labels;

    public EditDialogAdapter(WorkspaceDockbar dockbar, Drawable[] icons, LayoutInflater inflater, String[] labels) {
        this.dockbar = dockbar;
        this.icons = icons;
        this.inflater = inflater;
        this.labels = labels;
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        return labels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView
                : inflater.inflate(android.R.layout.select_dialog_item, parent, false));
        row.setText(labels[position]);
        Drawable icon = position < icons.length ? icons[position] : null;
        row.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        row.setCompoundDrawablePadding((int) (12 * dockbar.getResources().getDisplayMetrics().density));
        return row;
    }
}
