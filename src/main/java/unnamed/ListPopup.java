package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.melmeren.launcher.R;
import com.melmeren.launcher.ui.components.actionbar.ListPopupWindow;

import java.util.ArrayList;

/**
 * Drop-down list of a MenuBuilder's items under an anchor view; picking a row runs the item and
 * closes the popup, and closing the popup closes the menu.
 */
public class ListPopup implements PopupWindow.OnDismissListener, AdapterView.OnItemClickListener {
    private final Context context;
    private final MenuBuilder menu;
    private final View anchor;
    private final boolean overflowOnly;
    private ListPopupWindow popup;
    private MenuAdapter adapter;

    public ListPopup(Context context, MenuBuilder menu, View anchor, boolean overflowOnly) {
        this.context = context;
        this.menu = menu;
        this.anchor = anchor;
        this.overflowOnly = overflowOnly;
    }

    /**
     * Shows the popup; false when there is no anchor to show it under.
     */
    public boolean tryShow() {
        if (anchor == null) {
            return false;
        }
        popup = new ListPopupWindow(context, null, android.R.attr.popupMenuStyle);
        popup.setOnDismissListener(this);
        popup.setOnItemClickListener(this);
        adapter = new MenuAdapter();
        popup.setAdapter(adapter);
        popup.setAnchorView(anchor);
        popup.setContentWidth(measureContentWidth());
        popup.show();
        return true;
    }

    public void dismiss() {
        if (isShowing()) {
            popup.dismiss();
        }
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    @Override
    public void onDismiss() {
        popup = null;
        menu.closeMenu();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        menu.performItemAction(adapter.getItem(position), 0);
        dismiss();
    }

    /**
     * Width of the widest row.
     */
    private int measureContentWidth() {
        int width = 0;
        View row = null;
        FrameLayout parent = new FrameLayout(context);
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            row = adapter.getView(i, row, parent);
            row.measure(spec, spec);
            width = Math.max(width, row.getMeasuredWidth());
        }
        return width;
    }

    private class MenuAdapter extends BaseAdapter {
        private ArrayList<MenuItemImpl> items() {
            return overflowOnly ? menu.getNonActionItems() : menu.getVisibleItems();
        }

        @Override
        public int getCount() {
            return items().size();
        }

        @Override
        public MenuItemImpl getItem(int position) {
            return items().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_menu_item_layout, parent, false);
            }
            ((ItemView) convertView).setItemData(getItem(position));
            return convertView;
        }
    }
}
