/*
 * Holds every setting of an alert dialog and applies them to an AlertController. apply() sets the
 * title, message and buttons, builds a list when items, a cursor or an adapter are present, and
 * then attaches any custom view. createListView inflates the list, picks an adapter from the
 * choice mode and the data source, and wires click listeners that report back to the controller's
 * dialog. Layout fields left at 0 select the matching default from LayoutIds.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CursorAdapter;
import android.widget.ListAdapter;
import android.widget.SimpleCursorAdapter;

import com.melmeren.launcher.dialog.AlertController;
import com.melmeren.launcher.dialog.AlertController.RecycleListView;

public class AlertParams {
    /**
     * Passed to the controller by createListView; it stays -1 unless setSingleChoiceItems sets a
     * position.
     */
    public int checkedItem = -1;
    /**
     * One flag per item for multi-choice lists; the multi-choice adapters read it and
     * MultiChoiceItemClickListener writes it back on each click.
     */
    public boolean[] checkedItems;
    public boolean cancelable;
    public DialogInterface.OnCancelListener cancelListener;
    public View customTitleView;
    public View customView;
    public CharSequence message;
    public CharSequence negativeText;
    public DialogInterface.OnClickListener negativeListener;
    public DialogInterface.OnKeyListener keyListener;
    public CharSequence neutralText;
    public DialogInterface.OnClickListener neutralListener;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    /**
     * Copied onto the inflated list view in createListView.
     */
    public boolean recycleOnMeasure = true;
    public CharSequence title;
    public ListViewInitializer listViewInitializer;
    public final Context context;
    public Cursor cursor;
    public boolean forceInverseBackground;
    public DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
    public ListAdapter adapter;
    public CharSequence[] items;
    public final LayoutInflater inflater;
    public DialogInterface.OnClickListener itemListener;
    /**
     * Zero means use the default layout from LayoutIds, and the same rule holds for the three item
     * layouts below.
     */
    public int listLayout = 0;
    public int singleItemLayout = 0;
    public int singleChoiceLayout = 0;
    public int multiChoiceLayout = 0;
    public int iconId = 0;
    public Drawable icon;
    /**
     * Cursor column names: labelColumn supplies the item text, and valueColumn supplies the
     * checked state for multi-choice cursors, where a value of 1 means checked.
     */
    public String labelColumn;
    public String valueColumn;
    public AdapterView.OnItemSelectedListener itemSelectedListener;
    public boolean multiChoice;
    public boolean singleChoice;
    /**
     * When true, apply() places the custom view with the four padding values below; otherwise the
     * controller's plain setView is used.
     */
    public boolean viewPaddingSet = false;
    public int viewPaddingLeft;
    public int viewPaddingTop;
    public int viewPaddingRight;
    public int viewPaddingBottom;

    public AlertParams(Context context) {
        this.context = context;
        // Dialogs start cancelable unless a caller clears this field afterwards.
        this.cancelable = true;
        // The inflater is looked up by the standard layout_inflater service name and is used for
        // the list and the multi-choice rows.
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }

    public void apply(AlertController dialog) {
        // A custom title view replaces the text title and both forms of icon.
        if (this.customTitleView != null) {
            dialog.setCustomTitle(this.customTitleView);
        } else {
            if (this.title != null) {
                dialog.setTitle(this.title);
            }
            if (this.icon != null) {
                dialog.setIcon(this.icon);
            }
            if (this.iconId >= 0) {
                dialog.setIconResource(this.iconId);
            }
        }
        if (this.message != null) {
            dialog.setMessage(this.message);
        }
        if (this.positiveText != null) {
            // Button ids -1, -2 and -3 are DialogInterface's positive, negative and neutral
            // constants, and a button is added only when its text is set.
            dialog.setButton(-1, this.positiveText, this.positiveListener, null);
        }
        if (this.negativeText != null) {
            dialog.setButton(-2, this.negativeText, this.negativeListener, null);
        }
        if (this.neutralText != null) {
            dialog.setButton(-3, this.neutralText, this.neutralListener, null);
        }
        if (this.forceInverseBackground) {
            dialog.setInverseBackground(true);
        }
        // Any one of the three data sources is enough to build a list.
        if (this.items != null || this.cursor != null || this.adapter != null) {
            this.createListView(dialog);
        }
        if (this.customView != null) {
            if (this.viewPaddingSet) {
                dialog.setViewWithSpacing(this.customView, this.viewPaddingLeft, this.viewPaddingTop, this.viewPaddingRight, this.viewPaddingBottom);
            } else {
                dialog.setView(this.customView);
            }
        }
    }

    protected void createListView(final AlertController dialog) {
        // A custom list layout wins over the default select-dialog layout, and the cast needs the
        // inflated root to be a RecycleListView.
        RecycleListView lv = (RecycleListView) this.inflater.inflate(this.listLayout != 0 ? this.listLayout : LayoutIds.dialog_select_dialog, null);
        ListAdapter adapter;
        // A cursor wins over a caller's adapter, and a caller's adapter wins over one built from
        // items. multiChoice is tested before singleChoice, so a list with both flags set is
        // multi-choice. Example: singleChoice with items and neither a cursor nor an adapter
        // yields a single-choice ArrayAdapter.
        if (this.multiChoice) {
            if (this.cursor == null) {
                adapter = this.adapter != null ? this.adapter : this.createMultiChoiceArrayAdapter(lv);
            } else {
                adapter = this.createMultiChoiceCursorAdapter(lv);
            }
        } else if (this.singleChoice) {
            if (this.cursor == null) {
                adapter = this.adapter != null ? this.adapter : this.createSingleChoiceArrayAdapter();
            } else {
                adapter = createSingleChoiceCursorAdapter();
            }
        } else if (this.cursor == null) {
            adapter = this.adapter != null ? this.adapter : this.createArrayAdapter();
        } else {
            adapter = this.createCursorAdapter();
        }
        // The initializer sees the list before its click listeners and choice mode are set.
        if (this.listViewInitializer != null) {
            this.listViewInitializer.configureListView(lv);
        }
        AlertController.setAdapter(dialog, adapter);
        AlertController.setCheckedItem(dialog, this.checkedItem);
        // An item listener takes precedence, and the multi-choice listener is installed only when
        // no item listener exists, so at most one click listener is attached here.
        if (this.itemListener != null) {
            lv.setOnItemClickListener(new SimpleItemClickListener(this, dialog));
        } else if (this.multiChoiceListener != null) {
            lv.setOnItemClickListener(new MultiChoiceItemClickListener(this, lv, dialog));
        }
        if (this.itemSelectedListener != null) {
            lv.setOnItemSelectedListener(this.itemSelectedListener);
        }
        // Choice modes 1 and 2 are ListView's single and multiple choice constants; a plain list
        // keeps the view's default mode.
        if (this.singleChoice) {
            lv.setChoiceMode(1);
        } else if (this.multiChoice) {
            lv.setChoiceMode(2);
        }
        lv.recycleOnMeasure = this.recycleOnMeasure;
        AlertController.setListView(dialog, lv);
    }

    protected SimpleCursorAdapter createCursorAdapter() {
        return new SimpleCursorAdapter(this.context, this.singleItemLayout != 0 ? this.singleItemLayout : LayoutIds.dialog_select_item, this.cursor, new String[]{this.labelColumn}, new int[]{ViewIds.text1});
    }

    protected ArrayAdapter<CharSequence> createArrayAdapter() {
        return new ArrayAdapter<>(this.context, this.singleItemLayout != 0 ? this.singleItemLayout : LayoutIds.dialog_select_item, ViewIds.text1, this.items);
    }

    protected SimpleCursorAdapter createSingleChoiceCursorAdapter() {
        return new SimpleCursorAdapter(this.context, this.singleChoiceLayout != 0 ? this.singleChoiceLayout : LayoutIds.dialog_select_item_single_choice, this.cursor, new String[]{this.labelColumn}, new int[]{ViewIds.text1});
    }

    protected ArrayAdapter<CharSequence> createSingleChoiceArrayAdapter() {
        return new ArrayAdapter<>(this.context, this.singleChoiceLayout != 0 ? this.singleChoiceLayout : LayoutIds.dialog_select_item_single_choice, ViewIds.text1, this.items);
    }

    protected CursorAdapter createMultiChoiceCursorAdapter(RecycleListView lv) {
        // autoRequery is false, so the adapter does not requery the cursor on content changes.
        return new MultiChoiceCursorAdapter2(this, this.context, this.cursor, false, lv);
    }

    protected ArrayAdapter<CharSequence> createMultiChoiceArrayAdapter(RecycleListView lv) {
        return new MultiChoiceArrayAdapter2(this, this.context, this.multiChoiceLayout != 0 ? this.multiChoiceLayout : LayoutIds.dialog_select_item_multi_choice, ViewIds.text1, this.items, lv);
    }
}
