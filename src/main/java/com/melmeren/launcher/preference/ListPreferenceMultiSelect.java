/*
 * Multi-choice list preference that stores its checked entry values as one string joined by a
 * separator, a comma by default. Before the dialog shows, the stored string is split and a boolean
 * flag is set for each entry. That shared array is passed to the dialog and to a click listener,
 * and on a positive close the flagged values are joined and stored. In inverse mode the flags are
 * flipped: a stored value means unchecked. An optional check-all value names an entry that is
 * never stored.
 */
package com.melmeren.launcher.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import unnamed.AlertDialogBuilder;
import unnamed.BaseDialog;
import unnamed.MultiSelectClickListener;
import unnamed.StyleableRes;

public class ListPreferenceMultiSelect extends ListPreference {
  private boolean[] checkedItems;
  private String checkAllValue;
  private String separator;
  private boolean inverse;

  public ListPreferenceMultiSelect(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.checkAllValue = null;
    TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.ListPreferenceMultiSelect);
    this.checkAllValue = a.getString(StyleableRes.ListPreferenceMultiSelect_checkAll);
    String separator = a.getString(StyleableRes.ListPreferenceMultiSelect_separator);
    this.inverse = a.getBoolean(StyleableRes.ListPreferenceMultiSelect_inverse, false);
    if (separator != null) {
      this.separator = separator;
    } else {
      this.separator = ",";
    }

    // Sized from the entries at construction, so entries must come from XML or this throws
    // NullPointerException.
    this.checkedItems = new boolean[this.getEntries().length];
    a.recycle();
  }

  public static boolean[] getCheckedItems(ListPreferenceMultiSelect lp) {
    return lp.checkedItems;
  }

  protected void prepareDialogBuilder(AlertDialogBuilder builder) {
    CharSequence[] myEntries = this.getEntries();
    CharSequence[] myEntryValues = this.getEntryValues();
    // The lengths must match, since checkedItems is indexed by entry position.
    if (myEntries != null && myEntryValues != null && myEntries.length == myEntryValues.length) {
      // Rebuilt from the stored value on each opening, which discards flags left by an earlier
      // dialog.
      this.updateCheckedItems();
      builder.setMultiChoiceItems(myEntries, this.checkedItems, new MultiSelectClickListener(this));
    } else {
      throw new IllegalStateException("ListPreference requires an entries array and an entryValues array which are both the same length");
    }
  }

  public static boolean isItemChecked(ListPreferenceMultiSelect lp, int index) {
    // Reports whether the row at index holds the check-all value; it does not read the checked
    // state.
    return lp.isCheckAllValue(index);
  }

  private boolean isCheckAllValue(int index) {
    CharSequence[] myEntryValues = this.getEntryValues();
    // False when no check-all value is configured.
    return this.checkAllValue != null && myEntryValues[index].equals(this.checkAllValue);
  }

  public static void setAllChecked(ListPreferenceMultiSelect lp, DialogInterface di, boolean value) {
    lp.updateListView(di, value);
  }

  private void updateListView(DialogInterface di, boolean value) {
    // The dialog must be a BaseDialog, or this throws ClassCastException.
    BaseDialog bd = (BaseDialog) di;
    ListView lv = bd.getListView();
    int checkItemCount = lv.getCount();

    // Sets every row and flag to value; the list count bounds the loop, so it must not exceed the
    // length of checkedItems.
    for (int i = 0; i < checkItemCount; ++i) {
      lv.setItemChecked(i, value);
      this.checkedItems[i] = value;
    }

  }

  public String[] splitValue(CharSequence value) {
    // A null value gives an empty array. split takes a regular expression and drops trailing empty
    // strings; for example, "a,b," with "," gives {"a","b"}.
    return value == null ? new String[0] : ((String) value).split(this.separator);
  }

  // Marks each entry as checked when the stored value contains it, reversed in inverse mode.
  private void updateCheckedItems() {
    CharSequence[] myEntryValues = this.getEntryValues();
    String value = this.getValue();
    String[] splitValues = this.splitValue(value);
    List asList = Arrays.asList(splitValues);

    for (int i = 0; i < myEntryValues.length; ++i) {
      CharSequence entry = myEntryValues[i];
      // Example: stored "a,c" with entries {a,b,c} gives {true,false,true}; in inverse mode it
      // gives {false,true,false}.
      this.checkedItems[i] = asList.contains(entry) ? !this.inverse : this.inverse;
    }

  }

  protected void onDialogClosed(boolean positiveResult) {
    ArrayList values = new ArrayList();
    CharSequence[] entryValues = this.getEntryValues();
    if (positiveResult && entryValues != null) {
      for (int i = 0; i < entryValues.length; ++i) {
        // Keeps entries whose flag equals !inverse: the checked ones normally, the unchecked ones
        // in inverse mode.
        if (this.checkedItems[i] == !this.inverse) {
          String val = (String) entryValues[i];
          if (this.checkAllValue == null || !val.equals(this.checkAllValue)) {
            values.add(val);
          }
        }
      }

      // An empty selection joins to the empty string and is still offered to the listener.
      String value = join(values, this.separator);
      if (this.callChangeListener(value)) {
        this.setValue(value);
      }
    }

  }

  protected static String join(Iterable<? extends Object> pColl, String separator) {
    Iterator oIter = pColl.iterator();
    // Example: [a, b] with "," gives "a,b", and no elements give "". Each element goes through
    // String.valueOf, so null becomes "null".
    if (pColl != null && oIter.hasNext()) {
      StringBuilder oBuilder = new StringBuilder(String.valueOf(oIter.next()));

      while (oIter.hasNext()) {
        oBuilder.append(separator).append(oIter.next());
      }

      return oBuilder.toString();
    } else {
      return "";
    }
  }
}
